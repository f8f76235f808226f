package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

/**
 * Quit-button handler for the speech settings dialog. Confirm only marks the dialog dismissed;
 * cancel does nothing.
 */
public final class SpeechSettingDialogCallback implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public SpeechSettingDialogCallback(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
    }


    @Override
    public final void onConfirm() {
        this.dialog.dismissed = true;
    }
}
