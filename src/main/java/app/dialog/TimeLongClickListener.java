package app.dialog;

import android.view.View;

/**
 * Long press on the duration text cycles the shared step size in milliseconds.
 */
public final class TimeLongClickListener implements View.OnLongClickListener {
    public final RecordDialog dialog;

    public TimeLongClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Each long press grows the step tenfold; past the upper bound it falls back to 60000
        RecordDialog.stepMs = RecordDialog.stepMs >= 6000000 ? 60000 : RecordDialog.stepMs * 10;
        // Displays milliseconds as seconds with two decimals.
        this.dialog.durationText.setText(String.format("%.2f s", 0.001D * (double) RecordDialog.stepMs));
        return true;
    }
}
