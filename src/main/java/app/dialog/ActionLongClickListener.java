package app.dialog;

import android.view.View;

/**
 * A long press on a dialog button runs its callback's second action.
 */
public final class ActionLongClickListener implements View.OnLongClickListener {
    public final BaseDialog.DialogActionCallback callback;
    public final int mode;

    public ActionLongClickListener(BaseDialog.DialogActionCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    /**
     * Always runs onCancel, whatever mode is; returning true consumes the press so no click
     * follows.
     */
    @Override
    public final boolean onLongClick(View view) {
        if (callback != null) {
            callback.onCancel();
        }
        return true;
    }
}
