/*
 * Wraps another result callback for UserListActivity and moves both outcomes onto its UI thread:
 * results go to a QueryCardRunnable with the code and message, and failures go to an
 * ErrorCallbackRunnable that reports a fixed no-network error.
 */
package app.listener;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class QueryCardCallback implements Analytics.ResultCallback {
    public final UserListActivity activity;
    /**
     * May be null; ErrorCallbackRunnable checks for that before calling it.
     */
    public final Analytics.ResultCallback callback;

    public QueryCardCallback(UserListActivity activity, Analytics.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int errCode, String message) {
        this.activity.runOnUiThread(new QueryCardRunnable(this, errCode, message));
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int errCode, String message) {
        this.activity.runOnUiThread(new ErrorCallbackRunnable(this));
    }
}
