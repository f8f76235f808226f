/*
 * Handles uncaught exceptions by building a plain-text crash report and then ending the process.
 * The report lists device details read from Build, the app version, optional identifiers from
 * SettingsStore and the stack traces of the throwable and its causes. It is written to a crash
 * file when external storage is mounted and posted to /reportBug with ReportBugCallback. A
 * ReportSender is started with this handler before any of that.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import app.cache.ReportSender;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance = new CrashHandler();
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;
    /**
     * Shared across calls: each report adds or overwrites keys in this map, so values from an
     * earlier crash stay unless replaced.
     */
    public HashMap deviceInfo = new HashMap();
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        int myPid;
        boolean isHandler = false;
        if (throwable != null) {
            new ReportSender(this).start();
            String versionName;
            String versionCode;
            try {
                // The pseudo ID is added only once last_init_privacy holds a value other than its
                // -1 default.
                if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1) {
                    this.deviceInfo.put("UniquePseudoID", AppUtil.getUid());
                }
                // context must be set before a crash arrives, since it is used here without a null
                // check; a missing package only skips the version keys.
                PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 1);
                if (info != null) {
                    versionName = info.versionName == null ? "null" : info.versionName;
                    versionCode = info.versionCode + "";
                    this.deviceInfo.put("versionName", versionName);
                    this.deviceInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Each field of Build is read reflectively; the argument to get is ignored for static
            // fields, and an access failure skips only that field.
            for (Field field : Build.class.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    this.deviceInfo.put(field.getName(), field.get("").toString());
                    Log.d("CrashHandler", field.getName() + ":" + field.get(""));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            StringBuffer sb = new StringBuffer();
            for (Map.Entry entry : (Set<Map.Entry>) this.deviceInfo.entrySet()) {
                sb.append((String) entry.getKey() + "=" + ((String) entry.getValue()) + "\n");
            }
            try {
                sb.append("userName=" + SettingsStore.getInstance().getString("last_user_name") + "\n");
                sb.append("api=" + Build.VERSION.SDK_INT + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            Throwable ex = throwable;
            while (ex != null) {
                ex.printStackTrace(printWriter);
                ex = ex.getCause();
            }
            printWriter.close();
            sb.append(writer.toString());
            // Adding the millisecond clock to the formatted time keeps names distinct for two
            // crashes within the same second.
            String fileName = "crash-" + this.dateFormat.format(new Date()) + "-" + System.currentTimeMillis() + ".log";
            if (Environment.getExternalStorageState().equals("mounted")) {
                try {
                    // Write failures are printed and ignored, so the report is still posted below.
                    FileOutputStream fos = new FileOutputStream(AppUtil.getStorageDir("crash") + "/" + fileName);
                    fos.write(sb.toString().getBytes());
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            HttpClient.post("/reportBug", sb.toString(), new ReportBugCallback());
            isHandler = true;
        }
        // isHandler is true for every non-null throwable, so the default handler is reached only
        // for a null throwable when one is set. Otherwise the thread sleeps three seconds, then
        // kills its own process and exits with status 1.
        if (isHandler || this.defaultHandler == null) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            myPid = android.os.Process.myPid();
            android.os.Process.killProcess(myPid);
            System.exit(1);
            return;
        }
        this.defaultHandler.uncaughtException(thread, throwable);
    }
}
