package listener;

import android.app.Activity;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * Hands the backend's answer about an exchange code to the given callback on the UI thread.
 */
public final class CheckExchangeCallback implements Analytics.ResultCallback {
    public final Activity activity;
    public final Analytics.ResultCallback callback;

    public CheckExchangeCallback(Activity activity, Analytics.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onResult(int code, String message) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise. Either way
        // the wrapped callback runs on the UI thread, whichever thread delivers the answer.
        activity.runOnUiThread(() -> callback.onResult(code, message));
    }

    @Override
    public final void onFailure(int code, String message) {
        activity.runOnUiThread(() -> callback.onFailure(code, message));
    }
}
