package app.listener;

import app.dialog.BaseDialog;

/**
 * Quit button. It behaves exactly like OK: dismiss, reset the flag and recheck expiry.
 */
public final class ToastQuitListener implements BaseDialog.DialogActionCallback {
    public final VipTipRunnable outer;
    public final BaseDialog dialog;

    public ToastQuitListener(VipTipRunnable outer, BaseDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        this.dialog.dismissed = true;
        this.outer.shown[0] = 0;
        outer.owner.fragment.checkExpiry();
    }

    @Override
    public final void onCancel() {
    }
}
