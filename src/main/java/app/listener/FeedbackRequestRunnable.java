/*
 * Builds and sends the feedback fetch request. The JSON body holds the uid, plus the saved
 * last_user_name and the app version when these are non-empty. It is posted to /getFeedback, and
 * the supplied callback receives the reply. As a Runnable, it can be handed to a thread.
 */
package app.listener;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackRequestRunnable implements Runnable {
    public final Analytics.ResultCallback callback;

    public FeedbackRequestRunnable(Analytics.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();

        String uid = AppUtil.getUid();
        try {
            json.put("uid", uid);
            SettingsStore settings = SettingsStore.getInstance();
            String userName = settings.getString("last_user_name");
            // Null or empty values are left out of the body rather than sent as blanks.
            if(userName != null && userName.length() > 0)
                json.put("userName", userName);

            String version = AppUtil.getVersionName();
            if(version != null && version.length() > 0)
                json.put("version", version);
        } catch (JSONException e) {
            // A JSONException only stops further fields from being added; the post below still
            // goes out with the fields already put.
            e.printStackTrace();
        }

        HttpClient.post("/getFeedback", json.toString(), this.callback);
    }
}
