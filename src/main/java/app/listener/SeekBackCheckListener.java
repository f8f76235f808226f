/*
 * Saves the seek-back checkbox on every change under last_check_seek_back, storing "1" when
 * checked and "0" when cleared.
 */
package app.listener;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class SeekBackCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SeekBackCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String settingValue = isChecked ? "1" : "0";
        this.activity.settings.putString("last_check_seek_back", settingValue);
    }
}
