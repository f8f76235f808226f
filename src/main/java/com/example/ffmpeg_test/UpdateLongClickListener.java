/*
 * On long press, reuses a downloaded update package named from the stored last_remote_version in
 * the download storage dir. The package is installed when its length equals the stored
 * last_download_total. Otherwise the progress views are shown and UpdateDownloadThread is started.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;

// 注意：更新线程类 UpdateDownloadThread 在 AboutMeActivity 中
public final class UpdateLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;
    public final TextView statusView;

    public UpdateLongClickListener(AboutMeActivity activity, TextView statusView) {
        this.activity = activity;
        this.statusView = statusView;
    }

    public final boolean onLongClick(View view) {
        // Disabled here and not re-enabled anywhere in this method.
        this.statusView.setEnabled(false);
        String version = SettingsStore.getInstance().getString("last_remote_version");
        File file = new File(AppUtil.getStorageDir("download"), version + ".apk");
        boolean installed = false;

        if (file.exists()) {
            long localSize = file.length();
            long remoteSize = SettingsStore.getInstance().getLong("last_download_total");
            if (localSize == remoteSize) {
                installed = true;
                AboutMeActivity.installApk(this.activity, file);
            } else {
                // A file whose length differs from last_download_total is deleted before the
                // download thread starts.
                file.delete();
            }
        }

        if (!installed) {
            ProgressBar progress = this.activity.findViewById(R.id.download_update_process);
            progress.setVisibility(View.VISIBLE);
            TextView tv = this.activity.findViewById(R.id.download_update_tip);
            tv.setVisibility(View.VISIBLE);
            this.activity.new UpdateDownloadThread().start();
        }

        // Returning false leaves the long press unconsumed, so a click listener on the view can
        // also fire when the finger lifts.
        return false;
    }
}
