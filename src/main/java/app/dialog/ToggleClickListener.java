/*
 * Click handler that passes its RecordDialog to the static RecordDialog.toggleRecord.
 */
package app.dialog;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final RecordDialog dialog;

    public ToggleClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RecordDialog.toggleRecord(this.dialog);
    }
}
