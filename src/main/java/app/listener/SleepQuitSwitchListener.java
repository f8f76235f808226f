package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SettingsStore;

/**
 * Sleep-quit switch that shows or hides the span bar and label, updates the shared flag and
 * broadcasts the new state.
 */
public final class SleepQuitSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public final AppCompatSeekBar controlView;

    public final TextView spanLabel;

    public SleepQuitSwitchListener(SettingActivity activity, AppCompatSeekBar spanBar, TextView spanLabel) {
        this.activity = activity;
        this.controlView = spanBar;
        this.spanLabel = spanLabel;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int visibility;
        if (isChecked) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        this.controlView.setVisibility(visibility);
        this.spanLabel.setVisibility(visibility);
        // Stored as an int, 1 for on and 0 for off, matching the broadcast extra.
        SettingsStore.getInstance().sleepAfterPlay = isChecked ? 1 : 0;
        Intent intent = new Intent();
        intent.setAction("ActionSleepQuitChange");
        intent.putExtra("intent_extra_sleep_quit_on_off", isChecked ? 1 : 0);
        // The span is read from the bar even when switching off, so receivers always get both
        // extras. The action and keys match SleepQuitSeekListener.
        intent.putExtra("intent_extra_sleep_quit_on_span", this.controlView.getProgress());
        this.activity.sendBroadcast(intent);
    }
}
