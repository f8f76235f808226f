/*
 * Seek bar listener for the sequential repeat setting: the label updates live while dragging, and
 * the value is broadcast, saved and logged only when the drag ends.
 */
package app.listener;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class RepeatSequentSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;


    public RepeatSequentSeekListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        TextView textView = activity.findViewById(R.id.tv_repeat_sequent);
        // The label shows the plain progress number, e.g. 7 as "7".
        textView.setText(String.format("%d", progress, seekBar.getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // Since this runs only in onStopTrackingTouch, changes that come without a touch drag,
        // such as setProgress calls, update the label but are never broadcast or saved.
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_sequent");
        intent.putExtra("setting_mark_repeat_sequent", bar.getProgress());

        activity.sendBroadcast(intent);

        this.activity.settings.putString("seg_repeat_sequent", bar.getProgress() + "");

        Analytics.logEvent("setting", "repeat_sequent:" + bar.getProgress());
    }
}
