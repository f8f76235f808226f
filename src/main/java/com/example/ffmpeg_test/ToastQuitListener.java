/*
 * Dialog callback whose confirm and cancel both do nothing, giving a button a callback with no
 * action.
 */
package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class ToastQuitListener implements BaseDialog.DialogActionCallback {
    public ToastQuitListener() {
    }

    public final void onConfirm() {
    }

    public final void onCancel() {
    }
}
