package app.listener;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Failures show the load error and results go to ParseSongsRunnable. Both are posted to the UI
 * thread of the detail screen.
 */
public final class OnlineDetailCallback implements Analytics.ResultCallback {

    public final OnlineFileDetailActivity activity;

    public OnlineDetailCallback(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int code, String message) {
        this.activity.runOnUiThread(new DetailLoadErrorRunnable(this));
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int code, String message) {
        this.activity.runOnUiThread(new ParseSongsRunnable(this, code, message));
    }
}
