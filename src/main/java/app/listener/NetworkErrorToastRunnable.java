/*
 * Shows a short toast of the message after a data-error label, using the context of the
 * NetworkCallback's outer object.
 */
package app.listener;

import android.widget.Toast;

public final class NetworkErrorToastRunnable implements Runnable {
	public final NetworkCallback owner;
	public final String message;

	public NetworkErrorToastRunnable(final NetworkCallback owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.outer.context, "数据错误: " + message, Toast.LENGTH_SHORT).show();
	}
}
