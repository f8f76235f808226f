package app.listener;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * How many times each file of an album plays in order: shown while dragged, saved on release.
 */
public final class AlbumRepeatSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public AlbumRepeatSeekBarListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Runs on every change, user drag or code, so the label always matches the bar.
        TextView textView = activity.findViewById(R.id.tv_album_repeat_much);
        textView.setText("" + progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // Saved once on release and as a string, e.g. progress 3 stores "3".
        activity.settings.putString("album_repeat_cnt", bar.getProgress() + "");
        Analytics.logEvent("setting", "album_repeat_cnt:" + bar.getProgress());
    }
}
