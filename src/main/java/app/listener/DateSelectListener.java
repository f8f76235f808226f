package app.listener;

import android.widget.CalendarView;

import com.example.ffmpeg_test.DayTimeStatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateSelectListener implements CalendarView.OnDateChangeListener {

    public final DayTimeStatActivity activity;

    public DateSelectListener(DayTimeStatActivity dayTimeStatActivity) {
        this.activity = dayTimeStatActivity;
    }

    @Override // android.widget.CalendarView.OnDateChangeListener
    public final void onSelectedDayChange(CalendarView calendarView, int i, int i2, int i3) {
        String format = String.format("%4d-%02d-%02d", Integer.valueOf(i), Integer.valueOf(i2 + 1), Integer.valueOf(i3));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            this.activity.showDayStat((int) (simpleDateFormat.parse(format).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
