package app.listener;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Every progress change broadcasts the sleep-quit settings with the switch forced on, and saves
 * the span. Changes made in code count too.
 */
public final class SleepQuitSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingActivity activity;

    public final TextView label;

    public SleepQuitSeekListener(SettingActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Same value as the progress argument here.
        int progress = seekBar.getProgress();
        Intent intent = new Intent();
        intent.setAction("ActionSleepQuitChange");
        intent.putExtra("intent_extra_sleep_quit_on_off", 1);
        intent.putExtra("intent_extra_sleep_quit_on_span", progress);
        this.activity.sendBroadcast(intent);
        // The span is in minutes; for example, progress 30 shows "30 分钟" and stores "30".
        this.label.setText(progress + " 分钟");
        this.activity.settings.putString("last_sleep_quit_span", progress + "");
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
