/*
 * Click handler that reports wave type 1 to a WaveActionListener and does nothing when the
 * listener is null; InitWaveClickListener is its counterpart for type 0.
 */
package app.dialog;

import android.view.View;

public final class ChangeWaveClickListener implements View.OnClickListener {
    public final WaveSettingPopup.WaveActionListener listener;

    public ChangeWaveClickListener(WaveSettingPopup.WaveActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onWaveSelected(1);
        }
    }
}
