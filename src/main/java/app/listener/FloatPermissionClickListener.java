/*
 * Saves the floating-window switch under last_background_float. When the switch is on without
 * overlay permission, it sends the user to the system permission screen.
 */
package app.listener;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class FloatPermissionClickListener implements View.OnClickListener {
	public final SettingActivity settingActivity;
	public final Switch floatSwitch;

	public FloatPermissionClickListener(final SettingActivity settingActivity, final Switch floatSwitch) {
		this.settingActivity = settingActivity;
		this.floatSwitch = floatSwitch;
	}

	@Override
	public final void onClick(final View v) {
		final SettingsStore settingsStore = this.settingActivity.settings;
		settingsStore.putString("last_background_float", floatSwitch.isChecked() ? "1" : "0");
		if(floatSwitch.isChecked()) {
			// The saved value stays "1" whether or not permission is granted later.
			if (!Settings.canDrawOverlays(this.settingActivity)) {
				Toast.makeText(this.settingActivity.activity, "请先设置悬浮权限", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				this.settingActivity.startActivity(intent);
			}
		}
		// Checked again here. Turning the switch on without permission leaves the activity open,
		// while any click with permission already granted finishes it.
		if(Settings.canDrawOverlays(this.settingActivity)) {
			this.settingActivity.finish();
		}
	}
}
