/*
 * Runnable that FeedbackCallback.onFailure posts to the UI thread; it shows a short toast,
 * prefixed "network or server error:", with the failure message, using the owner's context.
 */
package app.listener;

import android.widget.Toast;

public final class ErrorToastRunnable implements Runnable {
    public final FeedbackCallback parent;
    public final String message;

    public ErrorToastRunnable(FeedbackCallback parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(parent.owner.context, "网络或服务器错误: " + message, Toast.LENGTH_SHORT).show();
    }
}
