package app.listener;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts a chargeVip result in the owner's host context. Code 0 means success; any other code
 * appends the message to an error prefix.
 */
public final class ChargeResultToast implements Runnable {

    public final int code;

    public final String message;

    public final ChargeOwner owner;

    public ChargeResultToast(ChargeOwner owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    /**
     * Toast needs a thread with a Looper, so post this to the main thread.
     */
    @Override // java.lang.Runnable
    public final void run() {
        Context context;
        String text;
        if (this.code != 0) {
            context = this.owner.host.context;
            StringBuilder builder = new StringBuilder("chargeVip发生错误：");
            builder.append(this.message);
            text = builder.toString();
        } else {
            context = this.owner.host.context;
            text = "chargeVip成功,请刷新";
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
