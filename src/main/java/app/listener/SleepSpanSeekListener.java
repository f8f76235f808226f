/*
 * Handles the sleep-span seek bar, whose progress is in seconds. While the bar is dragged the
 * label shows progress and max. On release the value is converted to milliseconds, broadcast,
 * stored and written into the edit box.
 */
package app.listener;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class SleepSpanSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar bar;
    public final EditText text;

    public SleepSpanSeekListener(SettingActivity activity, SeekBar bar, EditText text) {
        this.activity = activity;
        this.bar = bar;
        this.text = text;
    }

	/**
	 * The label uses the captured bar's max; for example, progress 5 with max 30 shows "5 / 30 s".
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView)this.activity.findViewById(R.id.tv_sleep_span)).setText(
                String.format("%d / %d s", progress, this.bar.getMax()));
    }

    @Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        Intent intent = new Intent();
        intent.setAction("setting_data_change_sleep_span");
        // Seconds to milliseconds: progress 5 gives 5000, which is used for the broadcast, the
        // stored setting and the edit box, while the analytics log keeps the seconds.
        int ms = progress * 1000;
        intent.putExtra("setting_sleep_span", ms);
        activity.sendBroadcast(intent);

        activity.settings.putString("last_sleep_span", "" + ms);
        Analytics.logEvent("setting", "sleep_span:" + progress);
        text.setText("" + ms);
    }
}
