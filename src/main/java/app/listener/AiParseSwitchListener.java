/*
 * Stores the auto-parse switch as "1" or "0" under the key that AiParseClickListener reads when it
 * builds the dialog.
 */
package app.listener;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.Util.SettingsStore;

// 保存“显示时自动解析”开关的状态
public final class AiParseSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsStore.getInstance().putString("last_parse_sent_when_show", isChecked ? "1" : "0");
    }
}
