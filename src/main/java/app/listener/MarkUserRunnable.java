package app.listener;

import com.example.ffmpeg_test.Util.Analytics.ResultCallback;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a "/markUser" request with uid, user name and message, reporting the outcome to the
 * callback.
 */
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
		// Despite its name, this local holds the uid.
		String userName = this.uid;
		String userName0 = this.userName;
		String msg = this.msg;
		ResultCallback receiver = this.callback;
		JSONObject obj = new JSONObject();

		try {
			obj.put("uid", userName);
			// A null user name is sent as "" so the "userName" key is always present.
			if(userName0 == null) {
				userName0 = "";
			}
			obj.put("userName", userName0);
			obj.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.post("/markUser", obj.toString(), receiver);
	}
}
