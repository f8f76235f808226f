/*
 * When run, builds a /markUser request from uid, user name and message, then posts it and passes
 * the reply to the callback. It starts no thread of its own.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics.ResultCallback;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarkUserRunnable implements Runnable {
	public final String uid;
	public final String userName;
	public final String msg;
	public final ResultCallback callback;

	public MarkUserRunnable(final String uid, final String userName, final String msg, final ResultCallback callback) {
		this.uid = uid;
		this.userName = userName;
		this.msg = msg;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String userName = this.userName;
		JSONObject request = new JSONObject();

		try {
			request.put("uid", this.uid);
			if(userName == null) {
				// A null user name is sent as an empty string, so the key is always present.
				userName = "";
			}
			request.put("userName", userName);
			// Unlike userName, msg goes in as given, and Android's JSONObject drops a key put with
			// a null value.
			request.put("msg", this.msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.post("/markUser", request.toString(), this.callback);
	}
}
