/*
 * Reads a sleep span in milliseconds and checks its range, syncs the seek bar when it can, then
 * broadcasts the span, saves it as "last_sleep_span" and logs it, toasting the outcome.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class SleepSpanClickListener implements View.OnClickListener {
    public final SettingActivity settingActivity;
    public final EditText text;
    public final SeekBar bar;

    public SleepSpanClickListener(SettingActivity activity, EditText editText, SeekBar seekBar) {
        this.settingActivity = activity;
        this.text = editText;
        this.bar = seekBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String input = this.text.getText().toString();
        try {
            int spanMs = Integer.parseInt(input);
            // 0 is accepted as it is; other values under 100, negatives included, get the
            // below-100 ms toast.
            if (spanMs == 0 || spanMs >= 100) {
                int seconds = spanMs / 1000;
                // The limit is checked on whole seconds, so 600999 passes as 600 s and 601000 is
                // refused.
                if (seconds > 600) {
                    Toast.makeText(this.settingActivity.activity, "不能大于10分钟", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bar gets seconds only for whole seconds under 30: 5000 sets it to 5, while
                // 5500 and 45000 leave it unchanged.
                if (spanMs % 1000 == 0 && spanMs < 30000) {
                    this.bar.setProgress(seconds);
                }
                Intent intent = new Intent();
                intent.setAction("setting_data_change_sleep_span");
                intent.putExtra("setting_sleep_span", spanMs);
                this.settingActivity.sendBroadcast(intent);
                this.settingActivity.settings.putString("last_sleep_span", "" + spanMs);
                Analytics.logEvent("setting", "by edit sleep_span:" + spanMs);
                Toast.makeText(this.settingActivity.activity, "设置成功", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this.settingActivity.activity, "不能小于100毫秒", Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException e) {
            // Non-numeric input and values beyond int range end here without broadcasting or
            // saving.
            e.printStackTrace();
            Toast.makeText(this.settingActivity.activity, "输入无效", Toast.LENGTH_SHORT).show();
        }
    }
}
