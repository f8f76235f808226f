/*
 * Reads a sleep percentage from the edit field and checks its range, then broadcasts it, saves it
 * as the "last_sleep_adjust_perc" setting and logs it, with a toast for each outcome.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class SleepPercentClickListener implements View.OnClickListener {
    public final SettingActivity settingActivity;
    public final EditText text;

    public SleepPercentClickListener(SettingActivity activity, EditText editText) {
        this.settingActivity = activity;
        this.text = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String input = this.text.getText().toString();
        try {
            int percent = Integer.parseInt(input);
            // Accepted values are 0 or 10 through 10000: 5 and -3 get the below-10% toast, and
            // 10001 gets the above-10000% toast.
            if (percent == 0 || percent >= 10) {
                if (percent > 10000) {
                    Toast.makeText(this.settingActivity.activity, "不能大于10000%", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("setting_data_change_sleep_span_percent");
                // The extra key is the same "setting_sleep_span" that SleepSpanClickListener uses;
                // only the action string tells the two apart.
                intent.putExtra("setting_sleep_span", percent);
                this.settingActivity.sendBroadcast(intent);
                this.settingActivity.settings.putString("last_sleep_adjust_perc", "" + percent);
                Analytics.logEvent("setting", "by edit sleepPercent:" + percent);
                Toast.makeText(this.settingActivity.activity, "设置成功", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this.settingActivity.activity, "不能小于10%", Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(this.settingActivity.activity, "输入无效", Toast.LENGTH_SHORT).show();
        }
    }
}
