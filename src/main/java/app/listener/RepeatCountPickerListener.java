/*
 * Picker callback for the repeat count: it logs the choice, stops if the fragment shows a VIP tip,
 * and otherwise broadcasts the count and saves it as a string setting.
 */
package app.listener;

import android.content.Intent;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.PickerView;

public final class RepeatCountPickerListener implements PickerView.OnSelectListener {
    public final HomeFragment fragment;

    public RepeatCountPickerListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 重复次数
     *
     * @param text 次数
     */
    @Override
    public final void onSelect(String text) {
        // Logging comes before the VIP check, so blocked choices are still recorded.
        Analytics.logEvent("main_setting", "change_repeat_num: " + text);

        if (this.fragment.showVipTip()) return;
        // The picker text must be a decimal integer such as "3"; anything else makes parseInt
        // throw.
        int cnt = Integer.parseInt(text);

        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_cnt");
        intent.putExtra("extra_play_segment_cnt", cnt);
        this.fragment.getContext().sendBroadcast(intent);

        this.fragment.settings.putString("last_repeat_cnt_setting", cnt + "");
    }
}
