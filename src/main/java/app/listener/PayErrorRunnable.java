/*
 * Shows a payment error toast with the given message and then closes the charge screen, so the
 * user leaves the failed payment.
 */
package app.listener;

import android.widget.Toast;

public final class PayErrorRunnable implements Runnable {
    public final ChargePayCallback owner;
    public final String message;

    public PayErrorRunnable(ChargePayCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.context, "pay error : " + message, Toast.LENGTH_SHORT).show();
        owner.activity.finish();
    }
}
