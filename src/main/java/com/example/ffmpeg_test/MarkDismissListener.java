/*
 * Quit-button handler for the user-mark dialog: confirm sets the dialog's dismissed flag and
 * cancel does nothing.
 */
package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class MarkDismissListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public MarkDismissListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismissed = true;
    }

    @Override
    public void onCancel() {}
}
