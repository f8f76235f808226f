/*
 * Builds and shows a tip dialog on the holder's activity with the message in ToastContentSub.
 * toast_ok is wired to a listener that sets the dialog's dismissed flag, and toast_quit is wired
 * to one that takes no action.
 */
package com.example.ffmpeg_test;

import android.widget.TextView;

import app.dialog.BaseDialog;

public final class ShowTipToastRunnable implements Runnable {
    public final MainActivity.TipTask.TipHolder holder;
    public final String message;

    public ShowTipToastRunnable(MainActivity.TipTask.TipHolder holder, String message) {
        this.holder = holder;
        this.message = message;
    }

    public final void run() {
        BaseDialog dialog = new BaseDialog(this.holder.outer.activity, R.layout.common_tip_toast, 320, 300, true);
        TextView tvMsg = dialog.findViewById(R.id.ToastContentSub);
        tvMsg.setText(this.message);

        dialog.bindClickActions(R.id.toast_ok, new ToastOkListener(dialog));
        dialog.bindClickActions(R.id.toast_quit, new ToastQuitListener());
        dialog.show();
    }
}
