package app.listener;

import android.widget.Toast;

import app.cache.BaseActivity;

/**
 * Shows the feedback submission result; resultCode 0 means success and any other code adds the
 * server message.
 */
public final class FeedbackResultRunnable implements Runnable {
    public final FeedbackCallback2 owner;
    public final int resultCode;
    public final String message;

    public FeedbackResultRunnable(FeedbackCallback2 owner, int resultCode, String message) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public final void run() {
        String text;
        if (resultCode != 0) {
            text = "\u63d0\u4ea4\u53d1\u751f\u9519\u8bef\uff1a" + message;
            Toast.makeText(((BaseActivity) owner.activity).context, text, Toast.LENGTH_SHORT).show();
        } else {
            text = "\u63d0\u4ea4\u6210\u529f";
            Toast.makeText(((BaseActivity) owner.activity).context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
