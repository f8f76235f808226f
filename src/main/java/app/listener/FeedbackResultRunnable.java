/*
 * Runnable that reports a feedback submission outcome as a short toast, using the owning
 * callback's activity context.
 */
package app.listener;

import android.widget.Toast;


public final class FeedbackResultRunnable implements Runnable {
    public final FeedbackSubmitCallback owner;
    public final int resultCode;
    public final String message;

    public FeedbackResultRunnable(FeedbackSubmitCallback owner, int resultCode, String message) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public final void run() {
        String text;
        // Only 0 counts as success; for example code 1 with message "timeout" shows the error
        // prefix followed by timeout.
        if (resultCode != 0) {
            text = "提交发生错误：" + message;
            Toast.makeText(owner.activity.context, text, Toast.LENGTH_SHORT).show();
        } else {
            text = "提交成功";
            Toast.makeText(owner.activity.context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
