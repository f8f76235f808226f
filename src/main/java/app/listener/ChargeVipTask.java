package app.listener;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a VIP charge for one user. The activity's loading flag, read when the task runs, picks the
 * endpoint.
 */
public final class ChargeVipTask implements Runnable {
    public final UserListActivity activity;
    public final String uid;
    public final String userName;
    public final int day;
    public final Analytics.ResultCallback callback;

    @Override
    public void run() {
        JSONObject jsonParam;
        // With loading set the charge goes to the iOS endpoint, otherwise to the default one. Both
        // send the same uid, userName and day fields.
        if (this.activity.loading) {
            String param = this.uid;
            String param2 = this.userName;
            int param3 = this.day;
            Analytics.ResultCallback callback = this.callback;
            jsonParam = new JSONObject();
            try {
                jsonParam.put("uid", param);
                jsonParam.put("userName", param2);
                jsonParam.put("day", param3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post("/chargeIOSVip", jsonParam.toString(), callback);
            // Keeps the default-endpoint post below from also running.
            return;
        }
        String param = this.uid;
        String param2 = this.userName;
        int param3 = this.day;
        Analytics.ResultCallback callback = this.callback;
        jsonParam = new JSONObject();
        try {
            jsonParam.put("uid", param);
            jsonParam.put("userName", param2);
            jsonParam.put("day", param3);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        HttpClient.post("/chargeVip", jsonParam.toString(), callback);
    }

    public ChargeVipTask(UserListActivity activity, String uid, String userName, int day, Analytics.ResultCallback callback) {
        this.activity = activity;
        this.uid = uid;
        this.userName = userName;
        this.day = day;
        this.callback = callback;
    }
}
