/*
 * Posts both outcomes of a server request to the user-list activity's UI thread. A failure becomes
 * an error toast of the message, and a result becomes a toast that also gets the code.
 */
package app.listener;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics.ResultCallback;

public final class MarkUserCallback implements ResultCallback {
	public MarkUserCallback(final UserListActivity activity) {
		this.activity = activity;
	}

	public final UserListActivity activity;

	@Override // com.example.ffmpeg_test.Util.Analytics$ResultCallback
	public final void onFailure(int code, String msg) {
		activity.runOnUiThread(new MarkUserErrorToast(this, msg));
	}

	@Override // com.example.ffmpeg_test.Util.Analytics$ResultCallback
	public final void onResult(int code, String msg) {
		activity.runOnUiThread(new MarkUserResultToast(this, code, msg));
	}
}
