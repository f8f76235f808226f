package app.listener;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * How many times a marked segment repeats, in tenths of the usual count: shown while dragged;
 * saved and told to the player on release.
 */
public final class MarkMuchSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public MarkMuchSeekBarListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        TextView textView = activity.findViewById(R.id.tv_mark_much);
        // Progress is shown in tenths: progress 15 reads as 1.5. String.format uses the default
        // locale, so the separator may be a comma.
        textView.setText(String.format("%.1f", progress * 1.0 / 10));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // The player learns of the change by broadcast. The extra and the stored value both keep
        // the raw progress, e.g. 15, not 1.5.
        Intent intent = new Intent("setting_data_change_mark_seg_much");
        intent.putExtra("setting_mark_seg_much", bar.getProgress());
        activity.sendBroadcast(intent);
        activity.settings.putString("mark_seg_repeat_much", bar.getProgress() + "");
        Analytics.logEvent("setting", "mark_seg_much:" + bar.getProgress());
    }
}
