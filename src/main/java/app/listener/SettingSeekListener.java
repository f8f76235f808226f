/*
 * Snaps a settings slider up to multiples of 50 while it moves and refreshes the slider's attached
 * text. When the touch ends, it saves the value under "bf_a".
 */
package app.listener;

import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

public final class SettingSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBarWithText textSeekBar;

    public SettingSeekListener(SettingActivity activity, SeekBarWithText seekBar) {
        this.activity = activity;
        this.textSeekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        int value = bar.getProgress();
        // Snap the value up to the next multiple of 50
        int remainder = value % 50;
        if (remainder != 0) {
            // For example, 120 leaves remainder 20, so 30 is added to give 150.
            value = value + (50 - remainder);
            bar.setProgress(value);
        }
        // The text is refreshed on every change, snapped or not.
        textSeekBar.updateProgressText();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // The value is stored as a decimal string.
        activity.settings.putString("bf_a", "" + bar.getProgress());
    }
}
