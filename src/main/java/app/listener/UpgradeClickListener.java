/*
 * Click handler that logs an updatePro event and then opens UpdateProActivity through the owner
 * fragment.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class UpgradeClickListener implements View.OnClickListener {
	public final AboutMeFragment owner;

	public UpgradeClickListener(AboutMeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// Logged before navigation, so the event is recorded even if starting the activity fails.
		Analytics.logEvent("updatePro", "");

		Intent intent = new Intent();
		intent.setClass(owner.context, UpdateProActivity.class);
		owner.startActivity(intent);
	}
}
