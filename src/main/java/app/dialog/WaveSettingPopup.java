/*
 * Popup with two wave buttons that stay unwired until bindWaveButtons is called after
 * construction. The init button then reports type 0 and the change button type 1 to the given
 * listener. With a null listener both clicks do nothing.
 */
package app.dialog;

import android.app.Activity;
import android.widget.Button;

import com.example.ffmpeg_test.R;

public final class WaveSettingPopup extends BasePopup {
    public interface WaveActionListener {
        void onWaveSelected(int waveType);
    }

    public WaveSettingPopup(Activity activity) {
        super(activity, R.layout.wave_settting);
    }

    public final void bindWaveButtons(final WaveSettingPopup.WaveActionListener listener) {
        Button initButton = this.contentView.findViewById(R.id.btn_show_init_wave);
        initButton.setOnClickListener(new InitWaveClickListener(listener));

        Button changeButton = this.contentView.findViewById(R.id.btn_show_change_wave);
        changeButton.setOnClickListener(new ChangeWaveClickListener(listener));
    }

}
