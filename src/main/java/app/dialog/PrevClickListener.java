/*
 * Click handler that sends the PlayCtrolPrev broadcast through the record dialog's activity;
 * NextClickListener sends PlayCtrolNext the same way.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

public final class PrevClickListener implements View.OnClickListener {
    public final RecordDialog dialog;

    public PrevClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("PlayCtrolPrev");
        this.dialog.activity.sendBroadcast(intent);
    }
}
