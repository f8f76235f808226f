/*
 * Keeps a daily goal slider, its label and the activity's progress bar in step. While the slider
 * moves, the label and the bar's maximum follow its value in minutes. On release, the value is
 * rounded up to a multiple of five and saved under "last_day_goal_time".
 */
package app.listener;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.DayTimeStatActivity;

public final class DailyGoalSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final DayTimeStatActivity activity;
    public final TextView goalLabel;

    public DailyGoalSeekListener(DayTimeStatActivity act, TextView label) {
        this.activity = act;
        this.goalLabel = label;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        int minutes = bar.getProgress();
        goalLabel.setText("设置每日学习目标时长: " + minutes + " (分钟)");
        // The bar counts seconds, so 25 minutes gives a maximum of 1500. Setting selectedSeconds
        // again makes the bar draw against the new maximum.
        activity.progressBar.setMax(minutes * 60);
        activity.progressBar.setProgress(activity.selectedSeconds);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        int value = bar.getProgress();
        // Round the goal up to the next multiple of 5 minutes
        int remainder = value % 5;
        if (remainder != 0) {
            // For example, 23 leaves remainder 3, so 2 is added to give 25. Multiples of five are
            // left unchanged.
            value += 5 - remainder;
            bar.setProgress(value);
        }
        goalLabel.setText("设置每日学习目标时长: " + value + " (分钟)");
        activity.progressBar.setMax(value * 60);
        activity.progressBar.setProgress(activity.selectedSeconds);
        // The goal is stored as a decimal string, such as "25".
        activity.preferences.putString("last_day_goal_time", "" + value);
    }
}
