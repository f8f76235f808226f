package app.listener;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class ScreenOnCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public ScreenOnCheckListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.settings.putString("screen_on", z ? "1" : "0");
        if (z) {
            // 128 = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            this.activity.getWindow().addFlags(128);
        } else {
            this.activity.getWindow().clearFlags(128);
        }
    }
}
