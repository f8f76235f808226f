package app.listener;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * The answer to the payment query goes to the UI thread, where it is shown and the pay screen
 * closes.
 */
public final class PayQueryCallback implements Analytics.ResultCallback {
    public final ChargeVipActivity activity;

    public PayQueryCallback(ChargeVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, String message) {
        activity.runOnUiThread(new PayResultRunnable(this, code, message));
    }

    /**
     * Failure takes the same path as success, so PayResultRunnable must tell the two apart from
     * code and message alone.
     */
    @Override
    public final void onFailure(int code, String message) {
        activity.runOnUiThread(new PayResultRunnable(this, code, message));
    }
}
