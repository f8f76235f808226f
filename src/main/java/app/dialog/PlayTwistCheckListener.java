/*
 * Handles the twist switch in RecordDialog. It passes the setting on, swaps which of two views is
 * visible, and starts twist playback when the switch is on. When it is off, it stops and resets
 * the alternate player if that was playing. The choice is stored as "1" or "0" under
 * last_record_play_twist.
 */
package app.dialog;

import android.view.View;
import android.widget.CompoundButton;

import com.example.ffmpeg_test.Util.SettingsStore;

public final class PlayTwistCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RecordDialog dialog;

    public PlayTwistCheckListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        dialog.setTwistEnabled(checked);
        dialog.twistOffView.setVisibility(checked ? View.GONE : View.VISIBLE);
        dialog.twistOnView.setVisibility(checked ? View.VISIBLE : View.GONE);
        if (checked) {
            dialog.startTwist();
        } else {
            // Stop and reset run only when twist playback was active and the player exists;
            // twistPlaying is cleared either way.
            if (dialog.twistPlaying && dialog.altPlayer != null) {
                dialog.altPlayer.stop();
                dialog.altPlayer.reset();
            }

            dialog.twistPlaying = false;
        }

        SettingsStore.getInstance().putString("last_record_play_twist", checked ? "1" : "0");
    }
}
