package app.listener;

import android.view.View;

import com.example.ffmpeg_test.DayTimeStatActivity;

public final class FinishClickListener2 implements View.OnClickListener {

    public final DayTimeStatActivity activity;

    public FinishClickListener2(DayTimeStatActivity dayTimeStatActivity) {
        this.activity = dayTimeStatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
