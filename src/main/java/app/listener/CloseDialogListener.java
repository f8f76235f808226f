package app.listener;

import app.dialog.BaseDialog;

/**
 * Dialog action that only marks the dialog dismissed on confirm; cancel does nothing.
 */
public final class CloseDialogListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    @Override
    public void onConfirm() {
        this.dialog.dismissed = true;
    }

    @Override
    public void onCancel() {
    }

    public CloseDialogListener(BaseDialog dialog) {
        this.dialog = dialog;
    }
}
