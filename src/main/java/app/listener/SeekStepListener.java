/*
 * Handles the seek-step SeekBar in settings. While it moves, a label shows the value in seconds.
 * On release, the step is broadcast and saved in milliseconds and logged to Analytics.
 */
package app.listener;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class SeekStepListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingActivity activity;
    public final SeekBar bar;

    public SeekStepListener(SettingActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView) activity.findViewById(R.id.tv_seek_step)).setText(String.format("%d s", progress, bar.getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

        Intent intent = new Intent();
        intent.setAction("setting_data_change_seek_step");
        // Progress is in seconds and is sent in milliseconds: a progress of 5 broadcasts 5000.
        intent.putExtra("setting_seek_step", bar.getProgress() * 1000);
        activity.sendBroadcast(intent);

        // Saved as a string of the same millisecond value, so 5 is stored as "5000".
        activity.settings.putString("last_seek_step", "" + bar.getProgress() * 1000);

        // Analysis
        Analytics.logEvent("setting", "seek_step:" + bar.getProgress());
    }
}
