/*
 * Click handler that reports wave type 0 to a WaveActionListener and does nothing when the
 * listener is null; WaveSettingPopup binds it to its init-wave button.
 */
package app.dialog;

import android.view.View;

public final class InitWaveClickListener implements View.OnClickListener {
    public final WaveSettingPopup.WaveActionListener listener;

    public InitWaveClickListener(WaveSettingPopup.WaveActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onWaveSelected(0);
        }
    }
}
