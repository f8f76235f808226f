package app.listener;

import android.widget.CalendarView;

import com.example.ffmpeg_test.DayTimeStatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateSelectListener implements CalendarView.OnDateChangeListener {

    public final DayTimeStatActivity activity;

    public DateSelectListener(DayTimeStatActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CalendarView.OnDateChangeListener
    public final void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
        // CalendarView months are zero-based, so month 0 is formatted as 01.
        String format = String.format("%4d-%02d-%02d", year, month + 1, dayOfMonth);
        // The pattern parses in the device's default time zone, so the result is local midnight of
        // the selected day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // getTime is in milliseconds; dividing by 1000 gives epoch seconds. A parse failure
            // only prints the trace and shows nothing.
            this.activity.showDayStat((int) (simpleDateFormat.parse(format).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
