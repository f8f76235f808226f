/*
 * Relays payment results from an Analytics.ResultCallback onto the charge activity's UI thread,
 * wrapping each outcome in a runnable that gets this callback as its owner.
 */
package app.listener;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class ChargePayCallback implements Analytics.ResultCallback {
    public final ChargeVipActivity activity;

    public ChargePayCallback(ChargeVipActivity activity) {
        this.activity = activity;
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int errCode, String message) {
        activity.runOnUiThread(new PayJumpRunnable(this, errCode, message));
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int errCode, String message) {
        // The error code is dropped here, so PayErrorRunnable receives only the message.
        activity.runOnUiThread(new PayErrorRunnable(this, message));
    }
}
