/*
 * Shows a toast reporting a chargeVip network error, with the failing stage text appended to the
 * message.
 */
package app.listener;

import android.widget.Toast;

public final class VipChargeErrorRunnable implements Runnable {
    public final ChargeOwner owner;
    public final String stage;

    public VipChargeErrorRunnable(ChargeOwner o, String s) {
        this.owner = o;
        this.stage = s;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder("chargeVip 网络发生错误：");
        sb.append(stage);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(owner.host.context, sb.toString(), 0).show();
    }
}
