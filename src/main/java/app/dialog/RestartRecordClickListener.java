/*
 * Restart handler for RecordDialog: it broadcasts ActionRestartRecord and stops and resets each
 * player that exists. It then sets dismissed before dismissing, so a persistent dialog does not
 * show itself again.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

public final class RestartRecordClickListener implements View.OnClickListener {
    public final RecordDialog dialog;

    public RestartRecordClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Intent restartIntent = new Intent("ActionRestartRecord");
        this.dialog.getContext().sendBroadcast(restartIntent);
        if (this.dialog.player != null) {
            this.dialog.player.stop();
            this.dialog.player.reset();
        }

        if (this.dialog.altPlayer != null) {
            this.dialog.altPlayer.stop();
            this.dialog.altPlayer.reset();
        }

        this.dialog.dismissed = true;
        this.dialog.dismiss();
    }
}
