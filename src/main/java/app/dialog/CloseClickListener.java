/*
 * Click handler that dismisses its SelectScanFileDialog; because that dialog's dismiss listener is
 * an empty one, it closes without showing again.
 */
package app.dialog;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final SelectScanFileDialog dialog;

    public CloseClickListener(SelectScanFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
