/*
 * Builds a JSON body with the device uid and, when present and non-empty, the stored last user
 * name and the app version. It then posts the body to "/getPayOrder" with the given callback; run
 * performs this HTTP post directly on whatever thread calls it.
 */
package app.listener;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class PayOrderRequestRunnable implements Runnable {
    public final Analytics.ResultCallback callback;

    public PayOrderRequestRunnable(Analytics.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Analytics.ResultCallback call = this.callback;
        JSONObject json = new JSONObject();
        String uid = AppUtil.getUid();

        try {
            json.put("uid", uid);
            SettingsStore setting = SettingsStore.getInstance();
            String userName = setting.getString("last_user_name");
            if (null != userName && userName.length() > 0) {
                json.put("userName", userName);
            }

            String ver = AppUtil.getVersionName();
            if (null != ver && ver.length() > 0) {
                json.put("version", ver);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("/getPayOrder", json.toString(), call);
    }
}
