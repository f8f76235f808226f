package app.listener;

import app.dialog.BaseDialog;

/**
 * Quit button on a tip dialog; deliberately does nothing on either path.
 */
public final class ToastQuitListener implements BaseDialog.DialogActionCallback {
    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onConfirm() {
    }

    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onCancel() {
    }
}
