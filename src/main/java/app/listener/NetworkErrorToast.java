package app.listener;

import android.widget.Toast;

/**
 * Shows a network or server error message as a short toast, using the owner's outer context.
 */
public final class NetworkErrorToast implements Runnable {
    public final NetworkCallback owner;
    public final String message;

    @Override
    public void run() {
        Toast.makeText(this.owner.outer, "网络或服务器错误: " + this.message, Toast.LENGTH_SHORT).show();
    }

    public NetworkErrorToast(NetworkCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }
}
