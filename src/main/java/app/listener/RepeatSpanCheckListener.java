/*
 * Saves the repeat-span checkbox under check_seg_repeat_span and broadcasts
 * setting_data_change_check_repeat_span with the same on/off state.
 */
package app.listener;

import android.content.Intent;
import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class RepeatSpanCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public RepeatSpanCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.settings.putString("check_seg_repeat_span", isChecked ? "1" : "0");

        // The setting is stored as the string "1" or "0" but broadcast as the int 1 or 0, so
        // readers of each must parse it to match.
        Intent intent = new Intent();
        intent.setAction("setting_data_change_check_repeat_span");
        intent.putExtra("setting_check_repeat_span", isChecked ? 1 : 0);
        activity.sendBroadcast(intent);
    }
}
