/*
 * Runnable that keeps a callback owner and a message, and when run shows a short error toast built
 * from the fixed prefix and that message. It reads the activity through the owner at run time.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

import app.cache.BaseActivity;

/**
 * Same behaviour as DownloadErrorToast: it shows the error only while the screen is still open.
 */
public final class DownloadErrorToastRunner implements Runnable {
    public final DownloadCallbackImpl owner;

    public final String message;

    @Override
    public final void run() {
        DownloadCallbackImpl owner = this.owner;
        // The check happens when run() executes, not at construction, so an instance created while
        // the screen was open shows nothing if it runs after finishing began.
        if (!owner.activity.isFinishing()) {
            BaseActivity activity = owner.activity;
            Toast.makeText(activity.context, new StringBuilder("下载出错:").append(message).toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public DownloadErrorToastRunner(DownloadCallbackImpl owner, String message) {
        this.owner = owner;
        this.message = message;
    }
}
