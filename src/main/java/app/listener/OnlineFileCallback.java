/*
 * Receives the answer for the online file list and moves it to the activity's UI thread. A failure
 * goes to OnlineListErrorRunnable, and a result goes to OnlineListLoadTask with its code and body.
 */
package app.listener;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class OnlineFileCallback implements Analytics.ResultCallback {
    public final OnlineFileActivity activity;

    public OnlineFileCallback(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String message) {
        // network error
        activity.runOnUiThread(new OnlineListErrorRunnable(this));
    }

    @Override
    public void onResult(int code, String message) {
        activity.runOnUiThread(new OnlineListLoadTask(this, code, message));
    }
}
