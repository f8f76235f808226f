/*
 * Lets the user choose scan folders, start a background media scan and watch its progress. The
 * chosen folders come back through onActivityResult and are saved as last_scan_folder. onResume
 * reloads that choice, the last scan time and the switch states. startScan checks storage
 * permission and a 30-second throttle, then binds ScanFileService through ScanServiceConnection,
 * and ScanStatusReceiver turns the service's broadcasts into status text. scanState is -1 before
 * any scan, 0 while one runs and 1 after RecvScanFile; onDestroy uses it to warn that an
 * unfinished scan continues in the background.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.Service.ScanFileService;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import app.cache.BaseActivity;
import app.listener.ClearFolderLongClickListener;
import app.listener.DeepScanCheckedListener;
import app.listener.OverlayModeCheckedListener;
import app.listener.ScanFolderClickListener;
import app.listener.ScanServiceConnection;
import app.listener.ScanStartClickListener;
import text.Strings;

public class SelectScanFolderActivity extends BaseActivity {
    public TextView scanStatusView;
    public View scanButton;
    public int scanState = -1;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and request code 1 is the only result this method acts on.
        if (resultCode == -1 && requestCode == 1 && data.getStringArrayListExtra("extra_result_selection") != null) {
            ArrayList<String> choiceList = data.getStringArrayListExtra("extra_result_selection");
            if (choiceList != null && choiceList.size() != 0) {
                StringBuilder builder = new StringBuilder();

                String str_choice;
                // The loop's update step adds a newline after every entry, so ["/a", "/b"] becomes
                // "/a\n/b\n", trailing newline included.
                for(Iterator<String> iterator = choiceList.iterator(); iterator.hasNext(); builder.append("\n")) {
                    str_choice = (String)iterator.next();
                    builder.append(str_choice);
                }

                str_choice = builder.toString();
                // The joined text is stored exactly as shown, so onResume can put it back into the
                // same TextView.
                SettingsStore.getInstance().putString("last_scan_folder", str_choice);
                TextView scanPathText = this.findViewById(R.id.tv_scan_file_list);
                if (scanPathText != null) {
                    scanPathText.setText(builder.toString());
                    scanPathText.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_scan_folder);
        actionBarId = R.id.select_scan_folder_abc;
        title = "扫描文件";
        setupActionBar();

        IntentFilter filter = new IntentFilter();
        filter.addAction("ScanFileNumAction");
        filter.addAction("RecvScanFile");
        // One receiver handles both progress counts and the completion notice from the scan
        // service.
        this.scanReceiver = new ScanStatusReceiver(this);
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.scanReceiver, filter);
        }
    }

    public ScanServiceConnection scanConnection;
    public ScanFileService.ScanBinder scanBinder;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unbinding happens only once scanBinder is set as well as scanConnection.
        if (this.scanConnection != null && this.scanBinder!= null) {
            this.unbindService(this.scanConnection);
        }

        if (this.scanReceiver != null) {
            this.unregisterReceiver(this.scanReceiver);
        }

        // State 0 means startScan ran but no RecvScanFile arrived, so the user is told the scan
        // carries on in the background.
        if (scanState == 0) {
            Toast.makeText(context, "进入后台继续扫描 完成后会提示 请勿重复扫描", Toast.LENGTH_LONG).show();
        }
    }

    public long scanStartTime;

    @Override
    public final void onResume() {
        super.onResume();
        // The listeners are wired again on every resume, each time with fresh listener objects.
        this.scanButton = this.findViewById(R.id.btn_do_scan);
        this.scanButton.setOnClickListener(new ScanStartClickListener(this));
        this.findViewById(R.id.btn_scan_path).setOnClickListener(new ScanFolderClickListener(this));
        TextView scanPathText = this.findViewById(R.id.tv_scan_file_list);
        String scanPath = SettingsStore.getInstance().getString("last_scan_folder");
        // A null value means no folder has been saved, and the label then keeps its layout text.
        if (scanPath != null) {
            if (scanPath == "") {
                scanPath = "全盘";
            }
            scanPathText.setText(scanPath);
            scanPathText.setOnLongClickListener(new ClearFolderLongClickListener(scanPathText));
        }

        scanStatusView = findViewById(R.id.tv_scan_file);
        String last_scan_date = SettingsStore.getInstance().getString("last_scan_time");
        // A stored value of more than six characters is treated as epoch milliseconds and shown
        // with the saved file count.
        if(last_scan_date.length() > 6) {
            SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String last_scan_date_formatter = timeFormatter.format(new Date(Long.parseLong(last_scan_date)));
            TextView view_last_scan = findViewById(R.id.tv_scan_last);
            String last_scan_text = "上次扫描时间: " + last_scan_date_formatter + " 文件数量: " + SettingsStore.getInstance().getInt("last_scan_file_count", 0);
            view_last_scan.setText(last_scan_text);
        }
        // The start time is reset on every resume and again in startScan, so the completion
        // message measures from the later of the two.
        scanStartTime = System.currentTimeMillis();

        Switch scanMode = this.findViewById(R.id.switchScanMode);
        scanMode.setOnCheckedChangeListener(new OverlayModeCheckedListener(scanMode));

        Switch scanDeep = this.findViewById(R.id.switchScanDeep);
        int deepCache = SettingsStore.getInstance().getInt("last_scan_deep", 0);
        // Only a stored 1 turns deep scan on; any other value, including the default 0, leaves it
        // off.
        scanDeep.setChecked(deepCache == 1? true: false);
        scanDeep.setOnCheckedChangeListener(new DeepScanCheckedListener(this));
    }

    public SelectScanFolderActivity.ScanStatusReceiver scanReceiver;
    /**
     * Static receiver that holds an explicit reference to the activity whose status view, button
     * and state it updates.
     */
    public static final class ScanStatusReceiver extends BroadcastReceiver {

        public SelectScanFolderActivity activity;
        public ScanStatusReceiver(Activity activity) {
            this.activity = (SelectScanFolderActivity)activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ScanFileNumAction")) {
                // A nonzero value for intent_extra_scan_file_def shows a generic scanning message
                // instead of the running count.
                int def_scan = intent.getIntExtra("intent_extra_scan_file_def", 0);
                if (def_scan == 0) {
                    int num_scan = intent.getIntExtra("intent_extra_scan_file_num", 0);
                    activity.scanStatusView.setText("已扫描出" + num_scan + "个音视频文件...");
                }
                else {
                    activity.scanStatusView.setText("正在扫描中...");
                }
            }
            else if (action.equals("RecvScanFile")) {
                // The final count is read from settings rather than from the intent. Elapsed time
                // uses integer division, so 12345 ms shows as 12 seconds.
                int num_scan = SettingsStore.getInstance().getInt("last_scan_file_count", 0);
                long costTime = System.currentTimeMillis() - activity.scanStartTime;
                activity.scanStatusView.setText("扫描完成，共扫描出"+num_scan+"个音视频文件 共花费" + costTime/1000 +"秒");
                activity.scanButton.setEnabled(true);
                activity.scanButton.setAlpha(1.0f);
                activity.scanState = 1;
                Toast.makeText(activity.context, "扫描完成", Toast.LENGTH_SHORT).show();
                // The activity moves on to ContentFileActivity only when at least one file was
                // found; otherwise it stays on the finished status.
                if(num_scan > 0) {
                    Intent intent_file = new Intent();
                    intent_file.setClass(activity.context, ContentFileActivity.class);
                    activity.startActivity(intent_file);
                    activity.finish();
                }
            }
        }
    }

    public static void startScan(SelectScanFolderActivity activity) {
        try {
            // From API 30 a scan needs all-files access. Without it the user is sent to the
            // settings screen and no scan starts. An exception from the check is only logged and
            // the scan continues.
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                Toast.makeText(activity, Strings.values[0], Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                activity.startActivity(intent);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        activity.scanStartTime = System.currentTimeMillis();
        String last_scan_date = SettingsStore.getInstance().getString("last_scan_time");
        if(last_scan_date.length() > 6) {
            long lastScanTime = Long.parseLong(last_scan_date);
            // The 30000 limit is a double, so the difference is compared as a double. A last scan
            // at 1,000,000 ms and a start at 1,020,000 ms give 20000, so the scan is refused.
            if (activity.scanStartTime - lastScanTime < 30 * 1000.0) {
                Toast.makeText(activity.context, "距上次扫描不足30秒,请勿频繁扫描", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The button stays disabled until ScanStatusReceiver handles RecvScanFile.
        activity.scanState = 0;
        activity.scanButton.setEnabled(false);
        boolean isOverlay = ((Switch)activity.findViewById(R.id.switchScanMode)).isChecked();
        int overlayTag;
        if (isOverlay == true)
            overlayTag = 1;
        else
            overlayTag = 0;
        // Deep mode is chosen only when the folder label reads exactly "全盘", not from the
        // deep-scan switch.
        boolean isDeep = ((TextView) activity.findViewById(R.id.tv_scan_file_list)).getText().toString().equals("全盘");
        ScanServiceConnection scanConnection = new ScanServiceConnection(activity, overlayTag, isDeep);
        Intent startServiceIntent = new Intent(activity, ScanFileService.class);
        activity.scanConnection = scanConnection;
        // BIND_AUTO_CREATE creates ScanFileService if it is not running. The connection is kept on
        // the activity so that onDestroy can unbind it.
        activity.bindService(startServiceIntent, scanConnection, BIND_AUTO_CREATE);
    }
}
