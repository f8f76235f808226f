/*
 * Dialog action for the download tip's quit button; confirm sets the dialog's dismissed flag and
 * cancel does nothing.
 */
package app.listener;

import app.dialog.BaseDialog;

public final class DownloadTipCancelCallback implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public DownloadTipCancelCallback(BaseDialog dialog) {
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
