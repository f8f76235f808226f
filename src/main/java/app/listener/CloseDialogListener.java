package app.listener;

import app.dialog.BaseDialog;

public final class CloseDialogListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    @Override
    public void onClick() {
        this.dialog.dismissed = true;
    }

    @Override
    public void onLongClick() {
    }

    public CloseDialogListener(BaseDialog dialog) {
        this.dialog = dialog;
    }
}
