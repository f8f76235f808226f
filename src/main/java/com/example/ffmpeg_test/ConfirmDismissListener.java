/*
 * Dialog action callback whose confirm sets the given dialog's dismissed flag and whose cancel
 * does nothing.
 */
package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class ConfirmDismissListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public ConfirmDismissListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismissed = true;
    }

    @Override
    public void onCancel() {}
}
