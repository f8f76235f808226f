/*
 * Runnable that shows a short toast made of the fixed download-error prefix and the given message,
 * using the owning callback's activity for context. Nothing is shown if that activity is finishing
 * when run() executes.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

import app.cache.BaseActivity;

public final class DownloadErrorToast implements Runnable {
    public final DownloadCallbackImpl owner;
    public final String message;

    @Override
    public final void run() {
        DownloadCallbackImpl owner = this.owner;
        // The toast is skipped once the screen is closing.
        if (!owner.activity.isFinishing()) {
            BaseActivity activity = owner.activity;
            // StringBuilder.append turns a null message into the text "null", so the toast still
            // appears.
            Toast.makeText(activity.context, new StringBuilder("下载出错:").append(message).toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public DownloadErrorToast(DownloadCallbackImpl owner, String message) {
        this.owner = owner;
        this.message = message;
    }
}
