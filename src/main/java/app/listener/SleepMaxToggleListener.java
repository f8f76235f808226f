/*
 * Switches the sleep span bar's max between 300 and 30 to follow the switch. It does not save or
 * broadcast anything.
 */
package app.listener;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

public final class SleepMaxToggleListener implements View.OnClickListener {
    public final Switch sleepMoreSwitch;
    public final SeekBar sleepSpanBar;

    public SleepMaxToggleListener(Switch sleepMoreSwitch, SeekBar sleepSpanBar) {
        this.sleepMoreSwitch = sleepMoreSwitch;
        this.sleepSpanBar = sleepSpanBar;
    }

    @Override
    public void onClick(View view) {
        // When the max drops to 30, SeekBar clamps a higher progress, so 120 becomes 30. The new
        // value is saved only when the bar is next released.
        sleepSpanBar.setMax(sleepMoreSwitch.isChecked() ? 300 : 30);
    }
}
