package app.listener;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts user feedback with the device uid and, when one is stored, the last user name.
 */
public final class FeedbackTask implements Runnable {
    public final String content;
    public final String contact;
    public final Analytics.ResultCallback callback;

    public FeedbackTask(String content, String contact, Analytics.ResultCallback callback) {
        this.content = content;
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("uid", AppUtil.getUid());
            String lastUserName = SettingsStore.getInstance().getString("last_user_name");
            // The userName field is left out entirely when no name is stored or it is empty, not
            // sent blank.
            if (lastUserName != null && lastUserName.length() > 0) {
                jsonParam.put("userName", lastUserName);
            }
            jsonParam.put("content", this.content);
            jsonParam.put("contact", this.contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/feedback", jsonParam.toString(), this.callback);
    }
}
