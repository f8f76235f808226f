/*
 * Dialog callback that, on confirm, only marks its BaseDialog as dismissed; cancel does nothing.
 */
package app.listener;

import app.dialog.BaseDialog;

public final class DialogCallback implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public DialogCallback(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        dialog.dismissed = true;
    }

    @Override
    public final void onCancel() {

    }
}
