package app.listener;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class ScanStartClickListener implements View.OnClickListener {
    public final SelectScanFolderActivity activity;

    @Override
    public void onClick(View view) {
        Switch switchScanMode = this.activity.findViewById(R.id.switchScanMode);
        Switch switchScanDeep = this.activity.findViewById(R.id.switchScanDeep);
        String folder = SettingsStore.getInstance().getString("last_scan_folder");
        // With no stored folder only the log is skipped; the scan still starts.
        if (folder != null) {
            // Scan mode on logs as append, off as cover. The deep switch adds the deep prefix to
            // either.
            if (switchScanMode.isChecked()) {
                if (switchScanDeep.isChecked()) {
                    Analytics.logEvent("scan_file", "deep append: " + folder);
                } else {
                    Analytics.logEvent("scan_file", "append: " + folder);
                }
            } else if (switchScanDeep.isChecked()) {
                Analytics.logEvent("scan_file", "deep cover: " + folder);
            } else {
                Analytics.logEvent("scan_file", "cover: " + folder);
            }
        }
        SelectScanFolderActivity.startScan(this.activity);
        // Dims the button while scanning; nothing here disables it.
        this.activity.scanButton.setAlpha(0.5f);
    }

    public ScanStartClickListener(SelectScanFolderActivity activity) {
        this.activity = activity;
    }
}
