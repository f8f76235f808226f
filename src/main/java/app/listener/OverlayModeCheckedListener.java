/*
 * Relabels the given switch as it toggles. Off reads as overwriting the file list and on reads as
 * appending to it.
 */
package app.listener;

import android.widget.CompoundButton;
import android.widget.Switch;

public final class OverlayModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public final Switch aSwitch;

	public OverlayModeCheckedListener(final Switch aSwitch) {
		this.aSwitch = aSwitch;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		this.aSwitch.setText(!isChecked ? "覆盖文件列表" : "追加文件列表");
	}
}
