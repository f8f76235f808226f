/*
 * On click, broadcasts the PlayCtrolPrev action from the landscape activity, then shows a
 * previous-segment tip in its toast view with duration argument 1000.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import app.cache.TipToast;
import com.example.ffmpeg_test.MainLandActivity;

public final class PrevClickListener implements View.OnClickListener {
	public final MainLandActivity activity;

	public PrevClickListener(final MainLandActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent("PlayCtrolPrev");
		this.activity.sendBroadcast(intent);
		TipToast.make(this.activity, this.activity.toastView).show("上一段", 1000);
	}
}
