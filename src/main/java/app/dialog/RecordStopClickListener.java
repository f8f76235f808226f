package app.dialog;

import android.view.View;
import android.widget.Toast;

/**
 * Click handler for the record dialog's stop/close button; it refuses to close while state is 2.
 */
public final class RecordStopClickListener implements View.OnClickListener {
    public final RecordDialog dialog;

    public RecordStopClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // State 2 blocks closing, so the user has to end that state first and the dialog never
        // closes mid-way.
        if (this.dialog.state == 2) {
            Toast.makeText(this.dialog.activity, "请先停止录音", Toast.LENGTH_SHORT).show();
            return;
        }

        // While playing or paused (states 3 and 4) the player is stopped and reset before the
        // dialog goes away.
        if (this.dialog.state == 3 || this.dialog.state == 4) {
            this.dialog.player.stop();
            this.dialog.player.reset();
        }

        // Set before dismiss() so a persistent BaseDialog does not reopen itself.
        this.dialog.dismissed = true;
        this.dialog.dismiss();
    }
}
