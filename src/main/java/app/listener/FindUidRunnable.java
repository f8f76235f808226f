/*
 * Background job that builds a JSON body from the app uid, the last saved user name, the app
 * version name and the caller's string, then POSTs it to /findUidUser and passes the reply to the
 * given callback.
 */
package app.listener;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class FindUidRunnable implements Runnable {


    public final Analytics.ResultCallback callback;
    public final String data;

    public FindUidRunnable(Analytics.ResultCallback callback, String data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        JSONObject body = new JSONObject();
        String uid = AppUtil.getUid();
        try {
            body.put("uid", uid);
            String userName = SettingsStore.getInstance().getString("last_user_name");
            // userName and version are added only when non-empty, so the server sees the key
            // absent rather than blank.
            if (userName != null && userName.length() > 0) {
                body.put("userName", userName);
            }
            String version = AppUtil.getVersionName();
            if (version != null && version.length() > 0) {
                body.put("version", version);
            }
            body.put("str", this.data);
        } catch (JSONException e) {
            // If a put fails, the trace is printed and the fields already added are still posted.
            e.printStackTrace();
        }
        HttpClient.post("/findUidUser", body.toString(), this.callback);
    }

}
