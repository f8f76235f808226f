/*
 * Runs on the UI thread when QueryCardCallback.onFailure posts it, and reports a no-network
 * failure to the wrapped callback.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

public final class ErrorCallbackRunnable implements Runnable {
    public final QueryCardCallback owner;

    public ErrorCallbackRunnable(QueryCardCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        Analytics.ResultCallback resultCallback;
        resultCallback = owner.callback;
        if (resultCallback != null) {
            // The original error code and message are not kept; code 1 and a fixed text are sent
            // instead.
            resultCallback.onFailure(1, "error, no network!");
        }
    }
}
