package app.listener;

import android.view.WindowManager;
import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class ScreenOnCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public ScreenOnCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The choice is saved as "1" or "0" before the window flag changes.
        this.activity.settings.putString("screen_on", isChecked ? "1" : "0");
        // FLAG_KEEP_SCREEN_ON only holds while this window is visible. Clearing it restores the
        // normal screen timeout.
        if (isChecked) {
            // 128 = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
