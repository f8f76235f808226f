package listener;

import app.dialog.BaseDialog;

/**
 * Quit on the VIP tip: closes it.
 */
public final class VipQuitListener implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public VipQuitListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        this.dialog.dismissed = true;
    }

    @Override
    public final void onCancel() {
    }
}
