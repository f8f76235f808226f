/*
 * Runs on the UI thread after a failed feedback submission and shows a short toast through the
 * callback's activity context.
 */
package app.listener;

import android.widget.Toast;

public final class NetworkErrorRunnable implements Runnable {
    public final FeedbackSubmitCallback callback;

    public NetworkErrorRunnable(FeedbackSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.activity.context, "network cannot work", Toast.LENGTH_SHORT).show();
    }
}
