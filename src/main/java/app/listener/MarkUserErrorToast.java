/*
 * Runnable that shows a short toast in the owning callback's activity context, putting a fixed
 * mark user label before the given network error message.
 */
package app.listener;

import android.widget.Toast;

public final class MarkUserErrorToast implements Runnable {
    public final MarkUserCallback owner;
    public final String message;

    public MarkUserErrorToast(MarkUserCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Toast.makeText(this.owner.activity.context,
                "mark user 网络发生错误：" + this.message, Toast.LENGTH_SHORT).show();
    }
}
