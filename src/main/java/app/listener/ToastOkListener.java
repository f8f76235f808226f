package app.listener;

import app.dialog.BaseDialog;

/**
 * OK on a tip dialog: closes it. On the VIP tip it also clears the shown flag, so a later failed
 * check can show the tip again, and rechecks the expiry.
 */
public final class ToastOkListener implements BaseDialog.DialogActionCallback {
    public final VipTipRunnable outer;
    public final BaseDialog dialog;

    public ToastOkListener(BaseDialog dialog) {
        this(null, dialog);
    }

    public ToastOkListener(VipTipRunnable outer, BaseDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onConfirm() {
        // Only sets the flag; closing the window is up to BaseDialog.
        this.dialog.dismissed = true;
        if (this.outer != null) {
            // Clears the shown flag so a later failed check can show the tip again.
            this.outer.shown[0] = 0;
            outer.owner.fragment.checkExpiry();
        }
    }

    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onCancel() {
    }
}
