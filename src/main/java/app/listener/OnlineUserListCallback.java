package app.listener;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.UserListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON array of user records into list items whose subtitle lists every field present, and
 * resends failed requests a limited number of times.
 */
public final class OnlineUserListCallback implements Analytics.ResultCallback {

    public final UserListActivity activity;

    public final String url;

    /**
     * Counts failures across onFailure calls and is never reset after a success.
     */
    public int retryCount;

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int code, String body) {
        // The list is filled here and handed to the shared users list on the UI thread.
        final ArrayList<UserListAdapter.UserItem> loaded = new ArrayList<UserListAdapter.UserItem>();
        // A JSONException stops parsing at the bad record. Items parsed before it are still added,
        // and code keeps the value it came in with.
        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int index = 0; index < jsonArray.length(); index++) {
                UserListAdapter.UserItem userItem = new UserListAdapter.UserItem();
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                String info;
                String uid;
                // uid and userName are set on the item only when present and non-empty, but the
                // subtitle lists them whenever they are present.
                if (jsonObject.has("uid")) {
                    uid = jsonObject.getString("uid");
                    info = "uid: " + uid + "\n";
                } else {
                    info = "";
                    uid = null;
                }
                if (jsonObject.has("mark")) {
                    info = info + "mark: " + jsonObject.getString("mark") + "\n";
                }
                String userName;
                if (jsonObject.has("userName")) {
                    userName = jsonObject.getString("userName");
                    info = info + "userName: " + userName + "\n";
                } else {
                    userName = null;
                }
                if (jsonObject.has("lastTickTime")) {
                    String lastTickTime = jsonObject.getString("lastTickTime");
                    // Times are Unix seconds, multiplied by 1000 for Date and formatted in the
                    // device's time zone.
                    info = info + "lastTickTime: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(Long.parseLong("" + lastTickTime) * 1000L)) + "\n";
                }
                int remainDays;
                if (jsonObject.has("expireTime")) {
                    long expireTime = jsonObject.getLong("expireTime");
                    info = info + "expireTime: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(Long.parseLong("" + expireTime) * 1000L)) + "\n";
                    // Whole days left until expiry, -1 once expired.
                    long remaining = expireTime - System.currentTimeMillis() / 1000L;
                    // Example: 200000 s left gives 2 days. 86400 s or less, including exactly
                    // 86400, gives 0. Past expiry gives -1.
                    remainDays = remaining < 0L ? -1 : remaining > 86400L ? (int) (remaining / 86400L) : 0;
                    userItem.expireTime = expireTime;
                } else {
                    // Without expireTime the item shows 0 days, the same as when less than a day
                    // is left.
                    remainDays = 0;
                }
                if (jsonObject.has("lastLoginTime")) {
                    int lastLoginTime = jsonObject.getInt("lastLoginTime");
                    info = info + "lastLoginTime: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(Long.parseLong("" + lastLoginTime) * 1000L)) + "\n";
                }
                if (jsonObject.has("lastOffTime")) {
                    int lastOffTime = jsonObject.getInt("lastOffTime");
                    info = info + "lastOffTime: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(Long.parseLong("" + lastOffTime) * 1000L)) + "\n";
                }
                if (jsonObject.has("accTime")) {
                    long accTime = jsonObject.getLong("accTime");
                    // accTime is in seconds, while formatTime gets milliseconds.
                    info = info + "accTime: " + AppUtil.formatTime(accTime * 1000L, 0) + "\n";
                    userItem.accTime = (int) accTime;
                }
                if (jsonObject.has("firstTime")) {
                    String firstTime = jsonObject.getString("firstTime");
                    info = info + "firstTime: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(Long.parseLong(firstTime) * 1000L)) + "\n";
                    userItem.firstTime = Long.parseLong(firstTime);
                }
                if (jsonObject.has("frontState")) {
                    info = info + "frontState: " + jsonObject.getInt("frontState") + "\n";
                }
                if (jsonObject.has("versionName")) {
                    // versionName and resumeDayCnt end in spaces instead of a newline, so each
                    // shares a line with the field after it.
                    info = info + "versionName: " + jsonObject.getString("versionName") + "    ";
                }
                if (jsonObject.has("BRAND")) {
                    info = info + "BRAND: " + jsonObject.getString("BRAND") + "\n";
                }
                if (jsonObject.has("apiVersion")) {
                    info = info + "apiVersion: " + jsonObject.getString("apiVersion") + "\n";
                }
                if (jsonObject.has("resumeDayCnt")) {
                    info = info + "resumeDayCnt: " + jsonObject.getString("resumeDayCnt") + "    ";
                }
                if (jsonObject.has("resumeTotalCnt")) {
                    info = info + "resumeTotalCnt: " + jsonObject.getString("resumeTotalCnt") + "\n";
                }
                if (jsonObject.has("vip")) {
                    String vip = jsonObject.getString("vip");
                    info = info + "vip: " + vip + "\n";
                    userItem.vip = Integer.parseInt(vip);
                }
                userItem.subtitle = info;
                if (uid != null && uid.length() > 0) {
                    userItem.uid = uid;
                }
                if (userName != null && userName.length() > 0) {
                    userItem.userName = userName;
                }
                userItem.remainDays = remainDays;
                loaded.add(userItem);
            }
            // On success, code becomes the number of records, which OnlineCountRunnable receives.
            code = jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The clear and the add run back to back in one runnable on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // == compares identity, so only the interned "ios" literal clears the list first.
                // Any other url appends to what is already there.
                if (url == "ios") {
                    activity.users.clear();
                }
                activity.users.addAll(loaded);
            }
        });
        // Queued after the list runnable, so the count runs once the items are in.
        this.activity.runOnUiThread(new OnlineCountRunnable(this, code));
    }

    public OnlineUserListCallback(UserListActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        this.retryCount = 0;
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int code, String message) {
        // tries is the count before this failure. The request is resent after failures 1 through
        // 4, and the fifth failure ends it.
        int tries = this.retryCount;
        this.retryCount = tries + 1;
        if (tries > 3) {
            return;
        }
        try {
            // Sleeps 5 s on the thread that delivered the failure, then resends with this same
            // callback, so retryCount carries over.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Analytics.sendRequest(this.url, this);
    }
}
