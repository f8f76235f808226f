/*
 * Shows the total play time for one day, using per-day stats loaded once in onCreate. A calendar
 * selects the day and a seek bar sets the daily goal. onCreate wires the listeners, restores the
 * goal, computes the start of today in UTC+8 and displays it through showDayStat. Days are
 * identified by their start in epoch seconds, matching the keys of dayStats.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import app.listener.DailyGoalSeekListener;
import app.listener.DateSelectListener;
import app.listener.DayStatCloseListener;
import per.goweii.actionbarex.ActionBarEx;
import app.cache.BaseActivity;

public class DayTimeStatActivity extends BaseActivity {
    public TextView infoText;
    public HashMap<Integer, SettingsStore.AlbumInfo2> dayStats;
    public static final int defaultSeconds;
    public ProgressBar progressBar;
    public SettingsStore preferences;
    /**
     * Updated only when the shown day has an entry; otherwise it keeps its previous value.
     */
    public int selectedSeconds = 0;

    static {
        defaultSeconds = 0;
    }

    public DayTimeStatActivity() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_day_time_stat);
        this.preferences = SettingsStore.getInstance();
        ActionBarEx actionBar = this.findViewById(R.id.day_time_content_abc);
        ((TextView)actionBar.findViewById(R.id.abc_common_title)).setText("时长统计");
        actionBar.findViewById(R.id.btn_menu_quit).setOnClickListener(new DayStatCloseListener(this));
        View v = this.findViewById(R.id.btn_menu_more);
        if(v != null) {
            v.setVisibility(View.INVISIBLE);
        }

        this.progressBar = (ProgressBar)this.findViewById(R.id.day_time_process);
        // The maximum equals the seconds in a day, so the bar shows how much of the day was
        // played.
        this.progressBar.setMax(86400);
        this.infoText = (TextView)this.findViewById(R.id.dayTimeInfo);
        ((CalendarView)this.findViewById(R.id.calendarView)).setOnDateChangeListener(new DateSelectListener(this));
        TextView tvBarGoalTime = this.findViewById(R.id.tvBarGoalTime);
        SeekBar sbGoalTime = this.findViewById(R.id.seekBarGoalTime);
        sbGoalTime.setOnSeekBarChangeListener(new DailyGoalSeekListener(this, tvBarGoalTime));
        // The goal is restored from "last_day_goal_time", default 60. The listener is attached
        // first, so it also sees this initial value when it differs from the bar's current
        // progress.
        sbGoalTime.setProgress(this.preferences.getInt("last_day_goal_time", 60));
        this.dayStats = this.preferences.getDayStats();
        // start of the current day in UTC+8, in seconds
        int now = (int)(System.currentTimeMillis() / 1000);
        // Example: with now = 100000, (100000 + 28800) % 86400 = 42400, so date = 57600. That is
        // 16:00 UTC, which is midnight in UTC+8.
        int date = now - (now + 28800) % 86400;
        this.showDayStat(date);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only the preferences reference is dropped; dayStats stays in place.
        this.preferences = null;
    }

    public final void showDayStat(int dayStart) {
        int seconds;
        // The key must be a day start normalised the same way as in onCreate, or no entry will
        // match. A present key with a null value still shows the duration text, as 0 seconds.
        if(this.dayStats != null && this.dayStats.containsKey(dayStart)) {
            SettingsStore.AlbumInfo2 stat = this.dayStats.get(dayStart);
            if(stat != null) {
                seconds = stat.playSeconds;
            }
            else {
                seconds = 0;
            }

            this.selectedSeconds = seconds;
            StringBuilder sb = new StringBuilder();
            sb.append("该日总共学习时长: ");
            // Seconds are converted to milliseconds for formatTime.
            sb.append(AppUtil.formatTime(((long)(seconds*1000)), 0));
            this.infoText.setText(sb.toString());
            this.progressBar.setProgress(seconds);
        }
        else {
            this.infoText.setText("该日无学习时长");
            this.progressBar.setProgress(0);
        }
    }
}
