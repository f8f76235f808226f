/*
 * Dialog callback: confirming marks the dialog as dismissed, and cancelling does nothing.
 */
package app.listener;

import app.dialog.BaseDialog;

public final class ToastQuitCallback implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public ToastQuitCallback(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Only sets the dismissed field. Any closing depends on how BaseDialog uses that field.
        dialog.dismissed = true;
    }

    @Override
    public void onCancel() {

    }
}
