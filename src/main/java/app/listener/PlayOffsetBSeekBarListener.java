package app.listener;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SeekBarWithText;

/**
 * How far the repeat window reaches past B (ms, setting "af_b"): shown on the bar
 * while dragged, saved on release.
 */
public final class PlayOffsetBSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBarWithText seekBar;

    public PlayOffsetBSeekBarListener(SettingActivity activity, SeekBarWithText seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only the bar's own label updates while dragging. Nothing is saved until release.
        seekBar.updateProgressText();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // Stored as a string of the raw progress, e.g. "250". The tv_af_b label shows the same
        // number.
        activity.settings.putString("af_b", bar.getProgress() + "");
        ((TextView) activity.findViewById(R.id.tv_af_b)).setText("" + bar.getProgress());
        Analytics.logEvent("setting", "af_b:" + bar.getProgress());
    }
}
