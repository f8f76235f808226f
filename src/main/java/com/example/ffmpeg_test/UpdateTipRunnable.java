package com.example.ffmpeg_test;

import android.widget.TextView;

import com.example.ffmpeg_test.Util.AppUtil;

public final class UpdateTipRunnable implements Runnable {
    public final AboutMeActivity.VersionHolder updateHolder;
    public final String version;

    public UpdateTipRunnable(AboutMeActivity.VersionHolder updateHolder, String version) {
        this.updateHolder = updateHolder;
        this.version = version;
    }

    /**
     * Compares versions as decimals, so "1.10" parses lower than "1.9"; a version string that is
     * not a number ends the check quietly, leaving the label unchanged.
     */
    public final void run() {
        try {
            float remote = Float.parseFloat(this.version);
            String local = AppUtil.getVersionName();

            // With no local version name the tip is never shown.
            if (local != null) {
                float localVer = Float.parseFloat(local);
                if (remote > localVer) {
                    TextView tvUpdate = this.updateHolder.activity.findViewById(R.id.tv_update);
                    StringBuilder msg = new StringBuilder("发现新版本:").append(this.version);
                    tvUpdate.setText(msg.append(" 长按这里升级\n若没有反应,请关闭该界面再次打开重试").toString());
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
