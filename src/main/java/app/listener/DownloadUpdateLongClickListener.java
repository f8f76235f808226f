package app.listener;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;

/**
 * Long click that installs an already complete update apk or starts downloading it.
 */
public final class DownloadUpdateLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;
    public final String version;

    @Override
    public boolean onLongClick(View view) {
        boolean downloadProcessing = true;
        int downloadTime = SettingsStore.getInstance().getInt("last_download_time", 0);
        int downloadPercent = SettingsStore.getInstance().getInt("last_download_progress", 0);
        // A download counts as running only if progress was saved under two minutes ago and is
        // strictly between 0 and 100. The saved time is in seconds. Example: 60 s ago at 40%
        // blocks, but 0%, 100% or 120 s old lets it proceed.
        if (System.currentTimeMillis() / 1000 - ((long) downloadTime) >= 120 || downloadPercent <= 0 || downloadPercent >= 100) {
            downloadProcessing = false;
        }
        if (downloadProcessing) {
            Toast.makeText(this.owner.context, "已经下载中了,或出现问题，请2分钟后再试", Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean startDownload = false;
        String remoteVersion = SettingsStore.getInstance().getString("last_remote_version");
        File saveTarget = new File(AppUtil.getStorageDir("download"), remoteVersion + ".apk");
        if (saveTarget.exists()) {
            // A file whose size matches the saved total is treated as complete and installed. Any
            // other size is deleted and downloaded again.
            if (saveTarget.length() == SettingsStore.getInstance().getLong("last_download_total")) {
                startDownload = true;
                AboutMeFragment.installApk(this.owner, saveTarget);
            } else {
                saveTarget.delete();
            }
        }
        if (!startDownload) {
            ProgressBar progressBar = this.owner.rootView.findViewById(R.id.download_update_process);
            TextView notifyView = this.owner.rootView.findViewById(R.id.download_update_tip);
            progressBar.setVisibility(View.VISIBLE);
            notifyView.setVisibility(View.VISIBLE);
            this.owner.new DownloadThread().start();
        }
        Analytics.logEvent("download_apk", "curVer:" + this.version + " remote:" + remoteVersion);
        // Returns false on every path, so the long click is not consumed.
        return false;
    }

    public DownloadUpdateLongClickListener(AboutMeFragment owner, String version) {
        this.owner = owner;
        this.version = version;
    }
}
