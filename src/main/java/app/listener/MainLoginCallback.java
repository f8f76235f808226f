/*
 * Stores login results from Analytics on the main activity: the user name under last_user_name,
 * the expire time as a string under expire_time, and whether vip has lapsed.
 */
package app.listener;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class MainLoginCallback implements Analytics.LoginCallback {
    public final MainActivity activity;

    public MainLoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUserName(String user) {
        this.activity.settings.putString("last_user_name", user);
    }

    @Override
    public final void onExpireTime(long expire) {
        boolean isVip = false;
        // A negative expire is not stored and counts as expired. A value of 0 is stored but also
        // counts as expired.
        if (expire >= 0L) {
            this.activity.settings.putString("expire_time", "" + expire);
            // expire is in seconds and is scaled to milliseconds before the comparison; for
            // example, 1700000000 becomes 1700000000000 and is compared with the current time.
            if (expire != 0L && expire * 1000L >= System.currentTimeMillis()) {
                isVip = true;
            }
        }
        this.activity.vipExpired = !isVip;
    }
}
