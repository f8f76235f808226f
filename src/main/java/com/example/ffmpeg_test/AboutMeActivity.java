package com.example.ffmpeg_test;

import android.os.Bundle;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.cache.BaseActivity;
import app.listener.AboutMeFragment;
import app.listener.CancelUserLongClickListener;

/**
 * The older about screen: the account, deleted by a long press, and the version check, whose
 * update note downloads and installs the new version on a long press.
 */
public class AboutMeActivity extends BaseActivity {
    public String uid;

    /** The answer to the version check: the latest version is kept and a newer one announced. */
    public final class VersionHolder implements Analytics.ResultCallback {
        public final AboutMeActivity activity = AboutMeActivity.this;

        @Override
        public void onResult(int code, String result) {
            // length() runs only when code is 0. An empty version is neither stored nor announced.
            String version = Analytics.getJsonString(result, "version");
            if (code == 0 && version.length() > 0) {
                // The version is stored before the tip is shown, because UpdateDownloadThread
                // names the downloaded file from last_remote_version.
                SettingsStore.getInstance().putString("last_remote_version", version);
                // The tip changes views, so it is posted to the UI thread.
                runOnUiThread(new UpdateTipRunnable(this, version));
            }
        }

        /**
         * Failures are ignored, so no tip appears and the stored version keeps its old value.
         */
        @Override
        public void onFailure(int code, String message) {
        }
    }

    /** Downloads the latest version to download/(version).apk and hands it to the installer. */
    public final class UpdateDownloadThread extends Thread {
        @Override
        public void run() {
            // Any exception from the download is only printed, and the thread then ends without
            // installing.
            try {
                download();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void download() {
            // The file is named after the last stored check, not after what update.apk actually
            // holds.
            String version = SettingsStore.getInstance().getString("last_remote_version");
            File target = new File(AppUtil.getStorageDir("download"), version + ".apk");
            File file = AppUtil.downloadFile(HttpClient.getBaseUrl() + "update.apk", target.getPath(),
                    new Analytics.ApiProgressListener() {
                        @Override
                        public void onTotalSize(int totalSize) {
                            // Only the total size is kept, as a string in settings. Progress and
                            // completion are not recorded.
                            SettingsStore.getInstance().putString("last_download_total", "" + totalSize);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            // A null result means there is no file, so the installer is not opened.
            if (file != null) {
                installApk(AboutMeActivity.this, file);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        actionBarId = R.id.about_me_abc;
        title = "关于";
        setupActionBar();
        uid = AppUtil.getUid();
        ((TextView) findViewById(R.id.tv_about_me_account)).setText(SettingsStore.getInstance().getString("last_user_name"));
        findViewById(R.id.tv_cancel_user).setOnLongClickListener(new CancelUserLongClickListener(this));
        TextView update = findViewById(R.id.tv_update);
        update.setOnLongClickListener(new UpdateLongClickListener(this, update));
        JSONObject params = new JSONObject();
        // Should put throw, the request still goes out with whatever params holds.
        try {
            params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The version check starts on every create. Its answer arrives in VersionHolder.
        HttpClient.post("/getVersion", params.toString(), new VersionHolder());
    }

    /** Forgets the user on this device. */
    public static void clearUser(AboutMeActivity activity) {
        // Only the stored name and its label are cleared. uid keeps its value.
        SettingsStore.getInstance().putString("last_user_name", "");
        ((TextView) activity.findViewById(R.id.tv_about_me_account)).setText("");
    }

    public static void installApk(AboutMeActivity activity, File file) {
        AboutMeFragment.installApk(null, file);
    }
}
