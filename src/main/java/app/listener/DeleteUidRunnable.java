/*
 * When run, posts a /delUid request carrying only the uid and hands the reply to the callback. The
 * caller chooses the thread.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics.ResultCallback;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteUidRunnable implements Runnable {
	public final String uid;
	public final ResultCallback callback;

	public DeleteUidRunnable(final String uid, final ResultCallback callback) {
		this.uid = uid;
		this.callback = callback;
	}

	@Override
	public final void run() {
		JSONObject request = new JSONObject();

		try {
			request.put("uid", this.uid);
		} catch (JSONException e) {
			// A JSON error is only printed, and the request is still sent.
			e.printStackTrace();
		}
		HttpClient.post("/delUid", request.toString(), this.callback);
	}
}
