/*
 * Saves the background-pause switch into the activity's settings store on each click, as "1" when
 * on and "0" when off, under last_background_pause.
 */
package app.listener;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class BackgroundPauseClickListener implements View.OnClickListener {
	public final SettingActivity settingActivity;
	public final Switch pauseSwitch;

	public BackgroundPauseClickListener(final SettingActivity settingActivity, final Switch pauseSwitch) {
		this.settingActivity = settingActivity;
		this.pauseSwitch = pauseSwitch;
	}

	@Override
	public final void onClick(final View v) {
		final SettingsStore settingsStore = this.settingActivity.settings;
		// The switch has already toggled when onClick runs, so isChecked is the new state being
		// saved.
		settingsStore.putString("last_background_pause", pauseSwitch.isChecked() ? "1" : "0");
	}
}
