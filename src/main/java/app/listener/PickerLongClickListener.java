/*
 * A long press moves the picker to half its current index, using integer division, and then calls
 * notifySelected.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.Util.PickerView;

public final class PickerLongClickListener implements View.OnLongClickListener {
    public final PickerView picker;

    public PickerLongClickListener(PickerView picker) {
        this.picker = picker;
    }

    @Override
    public boolean onLongClick(View view) {
        // Example: index 7 becomes 3, and 0 stays 0.
        picker.setSelected(picker.getCurrentSelected() / 2);
        picker.notifySelected();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
