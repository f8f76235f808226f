/*
 * Dialog action callback that sets the dialog's dismissed flag on confirm and does nothing on
 * cancel.
 */
package app.listener;

import app.dialog.BaseDialog;

public final class DismissOnOkListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public DismissOnOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        // Behaves the same as DismissOnCancelListener.onConfirm; the two classes differ only in
        // method order.
        this.dialog.dismissed = true;
    }
}
