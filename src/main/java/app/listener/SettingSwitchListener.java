/*
 * Saves the notification switch as "1" or "0" under last_notify_switch, then shows or hides the
 * playback notification to match.
 */
package app.listener;

import android.widget.CompoundButton;

import app.cache.PlaybackNotification;
import com.example.ffmpeg_test.SettingActivity;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SettingSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.settings.putString("last_notify_switch", isChecked ? "1" : "0");
        // The setting is written before show or hide runs, so the stored value follows the switch
        // even if changing the notification throws.
        PlaybackNotification notification = PlaybackNotification
                .getInstance(this.activity.getApplicationContext());
        if (isChecked) {
            notification.show();
        } else {
            notification.hide();
        }
    }
}
