package app.listener;

import app.dialog.BaseDialog;

/**
 * OK button on a tip dialog; marks the dialog dismissed without any other action.
 */
public final class ToastOkListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public ToastOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onConfirm() {
        // Only sets the flag; closing the window is up to BaseDialog.
        this.dialog.dismissed = true;
    }

    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onCancel() {
    }
}
