/*
 * Dialog action whose confirm only sets the given dialog's dismissed flag; its cancel does nothing
 * at all.
 */
package app.listener;

import app.dialog.BaseDialog;

public final class DialogDismissCallback implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public DialogDismissCallback(BaseDialog dialog) {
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
