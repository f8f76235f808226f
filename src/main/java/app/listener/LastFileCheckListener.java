/*
 * Checkbox handler that saves a lyric offset record for the file in the last_file setting: the
 * seek bar's progress when checked, zero when unchecked.
 */
package app.listener;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class LastFileCheckListener  implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public LastFileCheckListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    /**
     * 记忆上一个播放的文件
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking writes a record with offset 0 rather than removing the record for that file.
        String fileName = activity.settings.getString("last_file");
        SettingsStore.LyricOffsetRecord record = new SettingsStore.LyricOffsetRecord();
        record.offset = isChecked ? seekBar.getProgress() : 0;
        activity.settings.saveLyricRecord(fileName, record);
    }
}
