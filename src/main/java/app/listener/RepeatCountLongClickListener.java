/*
 * A long press raises the repeat-count bar's maximum to 100 and applies 100 as the count at once:
 * it broadcasts the change and stores both the count and the new maximum as strings. It does not
 * move the bar's progress.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

public final class RepeatCountLongClickListener implements View.OnLongClickListener {
    public final SettingActivity activity;
    public final SeekBar bar;

    public RepeatCountLongClickListener(SettingActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public final boolean onLongClick(View v) {
        this.bar.setMax(100);
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_cnt");
        intent.putExtra("extra_play_segment_cnt", 100);
        this.activity.sendBroadcast(intent);
        this.activity.settings.putString("last_repeat_cnt_setting", "100");
        // getMax is read after setMax, so this stores "100".
        this.activity.settings.putString("last_repeat_cnt_max", "" + this.bar.getMax());
        return true;
    }
}
