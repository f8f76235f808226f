package app.listener;

import android.widget.Toast;

/**
 * Shows the network-failure message from a delete-uid request as a short toast.
 */
public final class DeleteUidNetErrorToast implements Runnable {
    public final DeleteUidCallback owner;
    public final String message;

    @Override
    public void run() {
        Toast.makeText(this.owner.activity.context, "delUid 网络发生错误：" + this.message, Toast.LENGTH_SHORT).show();
    }

    public DeleteUidNetErrorToast(DeleteUidCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }
}
