/*
 * Saves the volume-as-command switch under vol_as_cmd, "1" when checked and "0" otherwise; this
 * listener makes no other change.
 */
package app.listener;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class VolumeCmdSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public VolumeCmdSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.settings.putString("vol_as_cmd", isChecked ? "1" : "0");
    }
}
