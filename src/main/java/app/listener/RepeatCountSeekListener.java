/*
 * Handles the repeat-count seek bar on the settings screen. While the bar is dragged it updates a
 * progress/max label. On release it broadcasts the new count and saves it either in a per-file
 * record, when the checkbox is checked, or in the global repeat settings.
 */
package app.listener;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class RepeatCountSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final CheckBox checkBox;
    public final SeekBar bar;

    public RepeatCountSeekListener(SettingActivity activity, CheckBox checkBox, SeekBar bar) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.bar = bar;
    }

    @Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView numText = this.activity.findViewById(R.id.tv_repeat_num);
        SeekBar repeatBar = this.activity.findViewById(R.id.seekBarRepNum);
        // For example, progress 3 on a bar with max 10 shows "3/10"; the max comes from the bar
        // looked up by id.
        numText.setText(String.format("%d/%d", progress, repeatBar.getMax()));
    }

    @Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_cnt");
        intent.putExtra("extra_play_segment_cnt", seekBar.getProgress());
        this.activity.sendBroadcast(intent);
        // Checked: the count goes only into the record for the last file, and the global keys stay
        // unchanged. Unchecked: the global count and max are stored.
        if (this.checkBox.isChecked()) {
            SettingsStore settings = this.activity.settings;
            String lastFile = settings.getString("last_file");
            // The record is freshly built here, and only repeatCount is set before it is saved.
            SettingsStore.LyricOffsetRecord record = new SettingsStore.LyricOffsetRecord();
            // Reads the captured bar rather than the seekBar argument.
            record.repeatCount = this.bar.getProgress();
            settings.saveLyricRecord(lastFile, record);
        } else {
            SettingsStore settings = this.activity.settings;
            settings.putString("last_repeat_cnt_setting", "" + seekBar.getProgress());
            settings.putString("last_repeat_cnt_max", "" + seekBar.getMax());
        }

        Analytics.logEvent("setting", "repeat_cnt:" + seekBar.getProgress());
    }
}
