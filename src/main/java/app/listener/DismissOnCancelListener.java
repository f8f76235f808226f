/*
 * Dialog action callback that sets the dialog's dismissed flag on confirm and does nothing on
 * cancel.
 */
package app.listener;

import app.dialog.BaseDialog;

public final class DismissOnCancelListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public DismissOnCancelListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        // Writes the shared field directly; nothing in this class resets it.
        this.dialog.dismissed = true;
    }

    @Override
    public final void onCancel() {
    }
}
