/*
 * Looks up the pic_download view in the parent's activity and sets it GONE, doing nothing when
 * that view is absent; as a Runnable it can be posted to run later.
 */
package com.example.ffmpeg_test;

import android.view.View;

/** 隐藏缩图下载图标的任务 */
public final class HidePicDownloadRunnable implements Runnable {
    public final DownloadCallbackImpl parent;

    public HidePicDownloadRunnable(DownloadCallbackImpl parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        View picDownload = parent.activity.findViewById(R.id.pic_download);
        if (picDownload != null)
            picDownload.setVisibility(View.GONE);
    }
}
