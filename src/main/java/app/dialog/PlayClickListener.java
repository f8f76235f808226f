/*
 * Play button handler for RecordDialog whose action depends on the dialog's state. In state 1,
 * with no recording running, it starts playback. In state 2 it stops the recording.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import app.cache.RecorderManager;
import com.example.ffmpeg_test.PlayerController;

public final class PlayClickListener implements View.OnClickListener {
    public final RecordDialog dialog;

    public PlayClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if ((this.dialog.state == 1) && !RecorderManager.getInstance().recording) {
            // If the main player is still playing, a PlayCtrolPlay broadcast goes out first and
            // startPlay runs 500 ms later, posted on the anchor view, instead of at once.
            if (PlayerController.getInstance().isPlaying()) {
                Intent intent = new Intent("PlayCtrolPlay");
                this.dialog.activity.sendBroadcast(intent);
                RecordDialog target = this.dialog;
                target.anchorView
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public final void run() {
                                        dialog.startPlay();
                                    }
                                }
                                , 500L);
            } else {
                this.dialog.startPlay();
            }
        } else if (this.dialog.state == 2) {
            RecordDialog.stopRecord(this.dialog);
        }

    }
}
