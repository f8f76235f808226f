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
        String obj = this.text.getText().toString();
        try {
            int parseInt = Integer.parseInt(obj);
            // Accepts 0 or 10 to 10000 percent; 1 to 9 and negatives get the "under 10%" toast.
            if (parseInt == 0 || parseInt >= 10) {
                if (parseInt > 10000) {
                    Toast.makeText(this.settingActivity.activity, "不能大于10000%", 0).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("setting_data_change_sleep_span_percent");
                // The percent is sent under the same extra key as the sleep span, but with a
                // different action.
                intent.putExtra("setting_sleep_span", parseInt);
                this.settingActivity.sendBroadcast(intent);
                this.settingActivity.settings.putString("last_sleep_adjust_perc", "" + parseInt);
                Analytics.logEvent("setting", "by edit sleepPercent:" + parseInt);
                Toast.makeText(this.settingActivity.activity, "设置成功", 0).show();
                return;
            }
            Toast.makeText(this.settingActivity.activity, "不能小于10%", 0).show();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(this.settingActivity.activity, "输入无效", 0).show();
        }
    }
}
