package app.listener;

import app.dialog.BaseDialog;

/**
 * OK button: dismisses the tip, allows it to reappear, and reruns the expiry check.
 */
public final class ToastOkListener implements BaseDialog.DialogActionCallback {
    public final VipTipRunnable outer;
    public final BaseDialog dialog;

    public ToastOkListener(VipTipRunnable outer, BaseDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        this.dialog.dismissed = true;
        // Clears the shown flag so a later failed check can show the tip again.
        this.outer.shown[0] = 0;
        outer.owner.fragment.checkExpiry();
    }

    @Override
    public final void onCancel() {
    }
}
