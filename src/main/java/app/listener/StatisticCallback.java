/*
 * Posts every server result to the user-list activity's UI thread as a JsonListLoadRunnable with
 * the raw message, whatever the code. Failures are dropped with no UI feedback.
 */
package app.listener;

import com.example.ffmpeg_test.JsonListLoadRunnable;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics.ResultCallback;

public final class StatisticCallback implements ResultCallback {
	public StatisticCallback(final UserListActivity activity) {
		this.activity = activity;
	}

	public final UserListActivity activity;

	@Override // com.example.ffmpeg_test.Util.Analytics$ResultCallback
	public final void onFailure(int code, String msg) {
	}

	@Override // com.example.ffmpeg_test.Util.Analytics$ResultCallback
	public final void onResult(int code, String msg) {
		this.activity.runOnUiThread(new JsonListLoadRunnable(this, msg));
	}
}
