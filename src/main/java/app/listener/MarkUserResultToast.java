package app.listener;

import android.widget.Toast;

/**
 * Shows the outcome of a mark-user request as a short toast.
 */
public final class MarkUserResultToast implements Runnable {
    public final MarkUserCallback owner;
    public final int resultCode;
    public final String errorMessage;

    @Override
    public void run() {
        // Any non-zero result code counts as failure and shows the error message; only zero means
        // success.
        if (this.resultCode != 0) {
            Toast.makeText(this.owner.activity.context, "mark user 发生错误：" + this.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.owner.activity.context, "mark user成功,请刷新", Toast.LENGTH_SHORT).show();
        }
    }

    public MarkUserResultToast(MarkUserCallback owner, int resultCode, String errorMessage) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
    }
}
