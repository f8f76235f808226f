/*
 * Dialog action callback that marks its dialog as dismissed on confirm and ignores cancel.
 */
package app.listener;

import app.dialog.BaseDialog;

public final class DialogCallbackAdapter implements BaseDialog.DialogActionCallback {
    public final BaseDialog dialog;

    public DialogCallbackAdapter(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        // When this is the callback in MultiActionClickListener's dialog branch, it runs before
        // dismiss(), so the flag is already set when the dialog closes.
        this.dialog.dismissed = true;
    }
}
