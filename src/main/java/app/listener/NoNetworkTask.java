package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * Sends a code 1 no-network failure to the wrapper's delegate on the UI thread. Nothing happens if
 * the delegate is null.
 */
public final class NoNetworkTask implements Runnable {

    public final UpdateCallbackWrapper owner;

    public NoNetworkTask(UpdateCallbackWrapper updateCallbackWrapper) {
        this.owner = updateCallbackWrapper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Analytics.ResultCallback resultCallback = owner.delegate;
        if (resultCallback != null) {
            resultCallback.onFailure(1, "error, no network!");
        }
    }
}
