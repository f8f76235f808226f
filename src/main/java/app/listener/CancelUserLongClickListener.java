package app.listener;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Long-click handler that asks the server to cancel the stored account, then clears the local user
 * either way.
 */
public final class CancelUserLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    @Override
    public boolean onLongClick(View view) {
        String lastUserName = SettingsStore.getInstance().getString("last_user_name");
        // The request is sent only when a user name is stored; a missing or empty name skips the
        // network call.
        if (!(lastUserName == null || lastUserName.length() == 0)) {
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("uid", this.activity.uid);
                jsonRequest.put("email", lastUserName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post("/cancelUser", jsonRequest.toString(), new AboutMeCallback(this.activity));
        }
        // Runs on every long click, whether or not a request was sent.
        AboutMeActivity.clearUser(this.activity);
        return true;
    }

    public CancelUserLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }
}
