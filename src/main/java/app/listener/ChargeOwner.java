package app.listener;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * The answer to granting VIP days to a user, shown on the user list's UI thread.
 */
public final class ChargeOwner implements Analytics.ResultCallback {
    public final UserListActivity host;

    public ChargeOwner(UserListActivity host) {
        this.host = host;
    }

    @Override
    public final void onResult(int code, String message) {
        host.runOnUiThread(new ChargeResultToast(this, code, message));
    }

    @Override
    public final void onFailure(int code, String message) {
        // Only the message reaches the UI; the failure code is dropped. Both paths hop to the UI
        // thread.
        host.runOnUiThread(new VipChargeErrorRunnable(this, message));
    }
}
