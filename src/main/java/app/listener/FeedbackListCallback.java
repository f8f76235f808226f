/*
 * Passes every reply to a feedback-list request to JsonUserLoaderTask on the activity's UI thread,
 * whatever the return code; onFailure ignores errors.
 */
package app.listener;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.JsonUserLoaderTask;
import com.example.ffmpeg_test.Util.Analytics;

public final class FeedbackListCallback implements Analytics.ResultCallback {

	public final UserListActivity activity;

	public FeedbackListCallback(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int retCode, String retMsg) {
        activity.runOnUiThread(new JsonUserLoaderTask(this, retMsg));
	}

	@Override
	public final void onFailure(int code, String error) {
	}
}
