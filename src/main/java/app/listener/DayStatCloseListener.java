package app.listener;

import android.view.View;

import com.example.ffmpeg_test.DayTimeStatActivity;

/**
 * Close button of the day-time statistics screen; it only finishes the activity.
 */
public final class DayStatCloseListener implements View.OnClickListener {

    public final DayTimeStatActivity activity;

    public DayStatCloseListener(DayTimeStatActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
