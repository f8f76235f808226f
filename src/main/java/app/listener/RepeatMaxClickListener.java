/*
 * Each click doubles the maximum of the repeat-count SeekBar and saves the new maximum as
 * last_repeat_cnt_max.
 */
package app.listener;

import android.view.View;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

public final class RepeatMaxClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final SeekBar bar;

    public RepeatMaxClickListener(SettingActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        // Doubling stops once the maximum is above 1000: starting at 100, clicks give 200, 400,
        // 800 and 1600, then have no effect.
        if (bar.getMax() <= 1000) {
            bar.setMax(bar.getMax() * 2);
            activity.settings.putString("last_repeat_cnt_max", "" + bar.getMax());
        }
    }
}
