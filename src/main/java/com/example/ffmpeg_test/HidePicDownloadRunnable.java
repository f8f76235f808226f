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
        if (parent.fragment.rootView != null)
            parent.fragment.rootView.findViewById(R.id.pic_download).setVisibility(View.GONE);
    }
}
