/*
 * Click handler that sets the seek bar's maximum to 300 when the switch is checked and 30 when it
 * is not.
 */
package app.listener;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

public final class SwitchMaxListener implements View.OnClickListener {
    public final Switch switchView;
    public final SeekBar seekBar;

    public SwitchMaxListener(Switch switchView, SeekBar seekBar) {
        this.switchView = switchView;
        this.seekBar = seekBar;
    }


    @Override
    public final void onClick(View v) {
        // When the maximum drops to 30, SeekBar clamps any higher progress down to it.
        if (switchView.isChecked()) {
            this.seekBar.setMax(300);
        } else {
            this.seekBar.setMax(30);
        }
    }
}
