/*
 * Shows the outcome of a payment query on the owner's activity and then closes it: code 0 toasts
 * success and broadcasts "ActionPayResult", and any other code toasts the query error message.
 */
package app.listener;

import android.content.Intent;
import android.widget.Toast;

import app.cache.BaseActivity;

import com.example.ffmpeg_test.ChargeVipActivity;

public final class PayResultRunnable implements Runnable {
    public final PayQueryCallback owner;
    public final int retCode;
    public final String message;

    public PayResultRunnable(PayQueryCallback payQueryCallback, int code, String text) {
        this.owner = payQueryCallback;
        this.retCode = code;
        this.message = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.retCode == 0) {
            BaseActivity baseActivity = this.owner.activity;
            int i = ChargeVipActivity.defaultValue;
            Toast.makeText(baseActivity.context, "支付成功", Toast.LENGTH_LONG).show();
            Intent intent = new Intent("ActionPayResult");
            this.owner.activity.sendBroadcast(intent);
        } else {
            BaseActivity baseActivity2 = this.owner.activity;
            int i2 = ChargeVipActivity.defaultValue;
            // A null message shows as "query error : null" because of string concatenation.
            Toast.makeText(baseActivity2.context, "query error : " + this.message, Toast.LENGTH_LONG).show();
        }
        // The activity finishes on both paths, so a failed query also leaves it.
        this.owner.activity.finish();
    }
}
