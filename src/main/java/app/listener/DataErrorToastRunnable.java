/*
 * Shows a short toast of the message after a data-error label, using the context held by the
 * FeedbackCallback's owner.
 */
package app.listener;

import android.widget.Toast;

public final class DataErrorToastRunnable implements Runnable {
	public final FeedbackCallback owner;
	public final String message;

	public DataErrorToastRunnable(final FeedbackCallback owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.owner.context, "数据错误: " + this.message, Toast.LENGTH_SHORT).show();
	}
}
