/*
 * Seeks the shared PlayerController when the user lets go of a SeekBar. Only the bar with id
 * seekBar triggers a seek; other bars and in-drag changes are ignored.
 */
package app.listener;

import android.widget.SeekBar;

import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.R;

public final class SeekStopListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        switch (seekBar.getId()){
            case R.id.seekBar:
                // Progress is used directly as a millisecond position, so this bar's range is
                // expected to be in milliseconds.
                PlayerController.getInstance().seekToMillis(progress);
                break;
            default:
                break;
        }
    }

}
