/*
 * Shows a short toast of the message after a network-or-server-error label, using the context of
 * the NetworkCallback's outer object.
 */
package app.listener;

import android.widget.Toast;

public final class NetworkErrorMessageRunnable implements Runnable {
	public final NetworkCallback owner;
	public final String message;

	public NetworkErrorMessageRunnable(final NetworkCallback owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.outer.context, "网络或服务器错误: " + message, Toast.LENGTH_SHORT).show();
	}
}
