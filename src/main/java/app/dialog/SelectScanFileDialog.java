/*
 * Fixed 320 by 350 dp dialog for choosing scan files. It is built persistent, but its dismiss
 * listener is then replaced with an empty one, so dismissing closes it for good. The quit button,
 * when present, simply dismisses it.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import com.example.ffmpeg_test.R;

public final class SelectScanFileDialog extends BaseDialog {
    public SelectScanFileDialog(Activity activity) {
        super(activity, R.layout.select_scan_file_dialog, 320, 350, true);
        this.setOnDismissListener(new EmptyDismissListener());
        View quitButton = this.findViewById(R.id.btn_dlg_quit);
        if (quitButton != null) {
            quitButton.setOnClickListener(new CloseClickListener(this));
        }

    }
}
