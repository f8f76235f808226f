/*
 * Receives the result of a feedback submission and hands it to a runnable posted on the activity's
 * UI thread. A failure shows a network toast, and a result passes its code and message on.
 */
package app.listener;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class FeedbackSubmitCallback implements Analytics.ResultCallback {
    public final FeedbackActivity activity;

    public FeedbackSubmitCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String message) {
        // network error
        activity.runOnUiThread(new NetworkErrorRunnable(this));
    }

    @Override
    public void onResult(int code, String message) {
        // Both paths post to the UI thread, so the runnables can touch views whatever thread the
        // callback arrives on.
        activity.runOnUiThread(new FeedbackResultRunnable(this, code, message));
    }
}
