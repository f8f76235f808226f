package app.listener;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.Objects;

public final class SleepQuitSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public final androidx.appcompat.widget.AppCompatSeekBar controlView;

    public final TextView spanLabel;

    public SleepQuitSwitchListener(SettingActivity settingActivity, androidx.appcompat.widget.AppCompatSeekBar spanBar, TextView textView) {
        this.activity = settingActivity;
        this.controlView = spanBar;
        this.spanLabel = textView;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i;
        androidx.appcompat.widget.AppCompatSeekBar spanBar = this.controlView;
        if (z) {
            i = 0;
        } else {
            i = 8;
        }
        spanBar.setVisibility(i);
        this.spanLabel.setVisibility(i);
        SettingsStore.getInstance().sleepAfterPlay = z ? 1 : 0;
        SettingsStore store = SettingsStore.getInstance();
        this.controlView.getProgress();
        Objects.requireNonNull(store);
        Intent intent = new Intent();
        intent.setAction("ActionSleepQuitChange");
        intent.putExtra("intent_extra_sleep_quit_on_off", z ? 1 : 0);
        intent.putExtra("intent_extra_sleep_quit_on_span", this.controlView.getProgress());
        this.activity.sendBroadcast(intent);
    }
}
