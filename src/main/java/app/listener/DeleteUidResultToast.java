package app.listener;

import android.widget.Toast;

/**
 * Shows the outcome of a delete-uid request as a short toast.
 */
public final class DeleteUidResultToast implements Runnable {
    public final DeleteUidCallback owner;
    public final int resultCode;
    public final String errorMessage;

    @Override
    public void run() {
        // Any non-zero result code counts as failure and shows the error message; only zero means
        // success.
        if (this.resultCode != 0) {
            Toast.makeText(this.owner.activity.context, "delUid 发生错误：" + this.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.owner.activity.context, "delUid 成功,请刷新", Toast.LENGTH_SHORT).show();
        }
    }

    public DeleteUidResultToast(DeleteUidCallback owner, int resultCode, String errorMessage) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
    }
}
