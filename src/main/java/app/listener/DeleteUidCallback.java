/*
 * Callback for a delete-uid request that hands each outcome to a Runnable run on the activity's UI
 * thread: the result code and message on a result, or the description on failure.
 */
package app.listener;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics.ResultCallback;

public final class DeleteUidCallback implements ResultCallback {
    public final UserListActivity activity;

    public DeleteUidCallback(UserListActivity activity) {
        this.activity = activity;
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int code, String message) {
        this.activity.runOnUiThread(new DeleteUidResultToast(this, code, message));
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int errCode, String description) {
        // errCode is not passed on; only the description reaches the Runnable.
        this.activity.runOnUiThread(new DeleteUidNetErrorToast(this, description));
    }
}
