/*
 * Click handler that saves the switch state to last_sleep_when_ab as "1" when checked and "0"
 * otherwise.
 */
package app.listener;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

public final class SleepSwitchListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public SleepSwitchListener(SettingActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View v) {
        String val;
        // A Switch toggles before its click listener runs, so isChecked already reflects the new
        // state.
        if (switchView.isChecked()) {
            val = "1";
        } else {
            val = "0";

        }
        this.activity.settings.putString("last_sleep_when_ab", val);
    }
}
