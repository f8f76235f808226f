package app.listener;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Moves both callback outcomes onto the activity's UI thread before anything else handles them.
 */
public final class UpdateCallbackWrapper implements Analytics.ResultCallback {

    public final UpdateProActivity activity;

    public final Analytics.ResultCallback delegate;

    public UpdateCallbackWrapper(UpdateProActivity updateProActivity, Analytics.ResultCallback resultCallback) {
        this.activity = updateProActivity;
        this.delegate = resultCallback;
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int i, String str) {
        // Every failure is reported as no network; the incoming code and message are dropped.
        this.activity.runOnUiThread(new NoNetworkTask(this));
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int i, final String str) {
        this.activity.runOnUiThread(new CardRedeemRunnable(this, i, str));
    }
}
