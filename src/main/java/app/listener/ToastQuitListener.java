package app.listener;

import app.dialog.BaseDialog;

/**
 * Quit button on a tip dialog. Without a dialog it deliberately does nothing; on the VIP tip it
 * behaves exactly like OK: dismiss, reset the flag and recheck expiry.
 */
public final class ToastQuitListener implements BaseDialog.DialogActionCallback {
    public final VipTipRunnable outer;
    public final BaseDialog dialog;

    public ToastQuitListener() {
        this(null, null);
    }

    public ToastQuitListener(VipTipRunnable outer, BaseDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onConfirm() {
        if (this.dialog == null) {
            return;
        }
        this.dialog.dismissed = true;
        this.outer.shown[0] = 0;
        outer.owner.fragment.checkExpiry();
    }

    @Override // app.dialog.BaseDialog.DialogActionCallback
    public final void onCancel() {
    }
}
