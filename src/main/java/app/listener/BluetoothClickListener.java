/*
 * Saves the bluetooth-control switch into the activity's settings store on each click, as "1" when
 * on and "0" when off, under last_bluetooth_control.
 */
package app.listener;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class BluetoothClickListener implements View.OnClickListener {
	public final SettingActivity settingActivity;
	public final Switch bluetoothSwitch;

	public BluetoothClickListener(final SettingActivity settingActivity, final Switch bluetoothSwitch) {
		this.settingActivity = settingActivity;
		this.bluetoothSwitch = bluetoothSwitch;
	}

	@Override
	public final void onClick(final View v) {
		final SettingsStore settingsStore = this.settingActivity.settings;
		// The switch has already toggled when onClick runs, so isChecked is the new state being
		// saved.
		settingsStore.putString("last_bluetooth_control", bluetoothSwitch.isChecked() ? "1" : "0");
	}
}
