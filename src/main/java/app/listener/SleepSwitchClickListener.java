/*
 * Switches the sleep setting between a percent mode and an absolute time mode. Each click stores
 * the mode in last_sleep_ab_just, shows the matching panel and input, hides the other pair, and
 * broadcasts the stored value for the chosen mode.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

public final class SleepSwitchClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch sleepSwitch;
    public final View sleepSpanPanel;
    public final EditText sleepSpanInput;
    public final View sleepPercentPanel;
    public final EditText sleepPercentInput;

    public SleepSwitchClickListener(SettingActivity activity, Switch sleepSwitch, View sleepSpanPanel, EditText sleepSpanInput, View sleepPercentPanel, EditText sleepPercentInput) {
        this.activity = activity;
        this.sleepSwitch = sleepSwitch;
        this.sleepSpanPanel = sleepSpanPanel;
        this.sleepSpanInput = sleepSpanInput;
        this.sleepPercentPanel = sleepPercentPanel;
        this.sleepPercentInput = sleepPercentInput;
    }

    @Override
    public void onClick(View view) {
        int span;
        Intent intent;
        // The switch is read after the click has changed it, so checked means the new mode is
        // percent.
        if (sleepSwitch.isChecked()) { // 按照时长的百分比
            activity.settings.putString("last_sleep_ab_just", "1");
            sleepSpanPanel.setVisibility(View.GONE);
            sleepSpanInput.setVisibility(View.GONE);
            sleepPercentPanel.setVisibility(View.VISIBLE);
            sleepPercentInput.setVisibility(View.VISIBLE);
            // A missing percentage gives 100.
            span = activity.settings.getInt("last_sleep_adjust_perc", 100);
            intent = new Intent();
            intent.setAction("setting_data_change_sleep_span_percent");
        } else { // 绝对时间
            activity.settings.putString("last_sleep_ab_just", "0");
            sleepSpanPanel.setVisibility(View.VISIBLE);
            sleepSpanInput.setVisibility(View.VISIBLE);
            sleepPercentPanel.setVisibility(View.GONE);
            sleepPercentInput.setVisibility(View.GONE);
            // The absolute span is read as stored. The play settings dialog saves this key in
            // milliseconds, and a missing value gives 0.
            span = activity.settings.getInt("last_sleep_span", 0);
            intent = new Intent();
            intent.setAction("setting_data_change_sleep_span");
        }
        // Both actions use the same extra key, so receivers can tell the modes apart only by the
        // action.
        intent.putExtra("setting_sleep_span", span);
        activity.sendBroadcast(intent);
    }
}
