/*
 * Click handler that sends the PlayCtrolNext broadcast through the record dialog's activity;
 * PrevClickListener sends PlayCtrolPrev the same way.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

public final class NextClickListener implements View.OnClickListener {
    public final RecordDialog dialog;

    public NextClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("PlayCtrolNext");
        this.dialog.activity.sendBroadcast(intent);
    }
}
