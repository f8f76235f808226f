/*
 * When run, posts a /getStatistic request with the current uid and passes the reply to the
 * callback. The stored user name and the app version are added only when non-empty.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics.ResultCallback;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticRunnable implements Runnable {
	public final ResultCallback callback;

	public StatisticRunnable(final ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		JSONObject request = new JSONObject();
		String curUid = AppUtil.getUid();
		try {
			request.put("uid", curUid);
			String userName = SettingsStore.getInstance().getString("last_user_name");
			// Missing or empty values are left out of the JSON rather than sent as empty strings.
			if(userName != null && userName.length() > 0) {
				request.put("userName", userName);
			}

			String version = AppUtil.getVersionName();
			if(version != null && version.length() > 0) {
				request.put("version", version);
			}
		} catch (JSONException e) {
			// An error is only printed, and the request is sent with the fields set so far.
			e.printStackTrace();
		}
		HttpClient.post("/getStatistic", request.toString(), this.callback);
	}
}
