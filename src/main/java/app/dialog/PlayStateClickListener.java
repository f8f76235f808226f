/*
 * Pause and resume toggle for RecordDialog: state 3 calls pausePlay, state 4 calls resumePlay, and
 * any other state ignores the click.
 */
package app.dialog;

import android.view.View;

public final class PlayStateClickListener implements View.OnClickListener {
    public final RecordDialog dialog;

    public PlayStateClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.state == 3) {
            this.dialog.pausePlay();
        } else if (this.dialog.state == 4) {
            this.dialog.resumePlay();
        }

    }
}
