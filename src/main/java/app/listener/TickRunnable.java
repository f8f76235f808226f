/*
 * Sends a "tick/resume" report for the home fragment, at most once per five seconds. The reply's
 * expireTime sets the fragment's expired flag and the stored expire_state. Failed reports are
 * retried after a pause.
 */
package app.listener;

import android.util.Log;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class TickRunnable implements Runnable {
	public final HomeFragment fragment;

	public TickRunnable(final HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		try {
			final long curTime = System.currentTimeMillis();
			final String lastCallTime = SettingsStore.getInstance().getString("last_resume_tick_time");
			// A stored time of six characters or fewer counts as no earlier tick. Otherwise, a
			// call 3000 ms after the last one is skipped.
			if(lastCallTime.length() <= 6 || curTime - Long.parseLong(lastCallTime) >= 5000) {
				Analytics.reportEvent("tick", "resume", new TipCallback(this) {
					public int retryCount = 0;

					@Override
					public final void onFailure(int code, String msg) {
						Log.d("123456789", "tick error: " + retryCount + " : " + TickRunnable.this.fragment.cursorPos);
						// Allows two retries, so three attempts in all.
						if (retryCount > 1) {
							return;
						}
						++retryCount;
						++TickRunnable.this.fragment.cursorPos;
						int v3 = TickRunnable.this.fragment.cursorPos % 5;

						try {
							// Blocks the thread delivering the failure for six seconds before
							// resending.
							Thread.sleep(6000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Analytics.reportEvent("tick", "resume", this);
					}

					@Override
					public final void onResult(int code, String msg) {
						if (code != 0) {
							TickRunnable.this.fragment.getActivity().runOnUiThread(new ToastDialogRunnable(this, msg));
						}

						long expireTime = Analytics.getJsonLong(msg, "expireTime");
						if (expireTime >= 0) {
							TickRunnable.this.fragment.settings.putString("expire_time", "" + expireTime);
							// expireTime is in seconds and is scaled to milliseconds here. Zero, a
							// past time or a negative value marks the account expired.
							if (expireTime != 0 && expireTime * 1000 >= System.currentTimeMillis()) {
								TickRunnable.this.fragment.expired = false;
								TickRunnable.this.fragment.settings.putString("expire_state", "0");
							} else {
								TickRunnable.this.fragment.expired = true;
								TickRunnable.this.fragment.settings.putString("expire_state", "1");
							}
						} else {
							TickRunnable.this.fragment.expired = true;
							TickRunnable.this.fragment.settings.putString("expire_state", "1");
						}

						TickRunnable.this.fragment.cursorPos = 0;
						TickRunnable.this.fragment.lastCheckTime = System.currentTimeMillis() / 1000;
					}
				});
				// Written when the report is sent, not when it succeeds, so a failed report also
				// starts the five-second window.
				fragment.settings.putString("last_resume_tick_time", curTime + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
