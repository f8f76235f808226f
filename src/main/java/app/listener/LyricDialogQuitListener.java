/*
 * Quit action for the lyric settings dialog: confirm sets the dialog's dismissed flag, and cancel
 * does nothing.
 */
package app.listener;

import app.dialog.BaseDialog;

public final class LyricDialogQuitListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public LyricDialogQuitListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onConfirm() {
        this.dialog.dismissed = true;
    }

    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onCancel() {
    }
}
