/*
 * Relays server results for the about-me screen onto that activity's UI thread. Failures always
 * post an error runnable with the message. Results are posted only when their code is nonzero.
 */
package app.listener;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.Util.Analytics.ResultCallback;

public final class AboutMeCallback implements ResultCallback {
	public final AboutMeActivity activity;

	public AboutMeCallback(final AboutMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int code, String msg) {
		activity.runOnUiThread(new AboutMeErrorRunnable(this, msg));
	}

	@Override
	public final void onResult(int code, String msg) {
		// A zero code causes no UI work at all.
		if (code != 0) {
			activity.runOnUiThread(new AboutMeResultRunnable(this, msg));
		}
	}
}
