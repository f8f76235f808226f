/*
 * Long-press handler that resets the scan folder choice: it shows a fixed label in the given text
 * view and saves an empty last_scan_folder, the same pair the all button in
 * ScanFolderClickListener writes.
 */
package app.listener;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SettingsStore;

public final class ClearFolderLongClickListener implements View.OnLongClickListener {
    public final TextView view;

    public ClearFolderLongClickListener(TextView view) {
        this.view = view;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        this.view.setText("全盘");
        SettingsStore.getInstance().putString("last_scan_folder", "");
        // Returning false leaves the long press unconsumed, so the view may still treat it as a
        // click.
        return false;
    }
}
