/*
 * Confirm sets the given dialog's dismissed flag and does nothing else; cancel is a no-op.
 */
package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class ToastOkListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public ToastOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void onConfirm() {
        this.dialog.dismissed = true;
    }

    public final void onCancel() {
    }
}
