/*
 * On click, broadcasts the PlayCtrolNext action from the landscape activity, then shows a
 * next-segment tip in its toast view with duration argument 1000.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import app.cache.TipToast;
import com.example.ffmpeg_test.MainLandActivity;

public final class NextClickListener implements View.OnClickListener {
	public final MainLandActivity activity;

	public NextClickListener(final MainLandActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent("PlayCtrolNext");
		this.activity.sendBroadcast(intent);
		TipToast.make(this.activity, this.activity.toastView).show("下一段", 1000);
	}
}
