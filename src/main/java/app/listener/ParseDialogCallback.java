/*
 * Quit action for the AI parse dialog; confirm sets the dialog's dismissed flag and cancel does
 * nothing.
 */
package app.listener;

import app.dialog.BaseDialog;

public final class ParseDialogCallback implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public ParseDialogCallback(BaseDialog dialog) {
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
