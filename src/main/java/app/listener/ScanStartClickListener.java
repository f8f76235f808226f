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
        if (folder != null) {
            StringBuilder sb;
            if (switchScanMode.isChecked()) {
                if (switchScanDeep.isChecked()) {
                    sb = new StringBuilder();
                    sb.append("deep append: ");
                    sb.append(folder);
                    Analytics.logEvent("scan_file", sb.toString());
                } else {
                    sb = new StringBuilder();
                    sb.append("append: ");
                    sb.append(folder);
                    Analytics.logEvent("scan_file", sb.toString());
                }
            } else if (switchScanDeep.isChecked()) {
                sb = new StringBuilder();
                sb.append("deep cover: ");
                sb.append(folder);
                Analytics.logEvent("scan_file", sb.toString());
            } else {
                sb = new StringBuilder();
                sb.append("cover: ");
                sb.append(folder);
                Analytics.logEvent("scan_file", sb.toString());
            }
        }
        SelectScanFolderActivity.startScan(this.activity);
        this.activity.scanButton.setAlpha(0.5f);
    }

    public ScanStartClickListener(SelectScanFolderActivity activity) {
        this.activity = activity;
    }
}
