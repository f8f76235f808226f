/*
 * Forwards every reply to a network request to a UserFilterTask run on the activity's UI thread,
 * regardless of retCode; failures are dropped silently.
 */
package app.listener;

import com.example.ffmpeg_test.UserFilterTask;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class OrderListCallback implements Analytics.ResultCallback {

	public final UserListActivity activity;

	public OrderListCallback(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int retCode, String retMsg) {
        activity.runOnUiThread(new UserFilterTask(this, retMsg));
	}

	@Override
	public final void onFailure(int code, String error) {

	}
}
