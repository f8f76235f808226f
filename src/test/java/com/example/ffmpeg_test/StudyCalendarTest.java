package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.listener.AboutMeFragment;

/** The study-time calendar, opened from the "me" tab, shows today's listening time. */
@RunWith(RobolectricTestRunner.class)
public class StudyCalendarTest {
    @Test
    public void todaysListeningTimeIsShown() throws Exception {
        MediaHost.freshStart();
        SettingsStore settings = SettingsStore.getInstance();
        settings.putString("server_base_url", "http://127.0.0.1:9/");
        settings.putString("last_init_privacy", "1");
        // The two records are over 2 s apart and the second is flagged true. Only whole seconds
        // count, as with 1.1 s giving 1 in SettingsStoreTest, so this is two seconds and shows as
        // 00:02.
        settings.recordPlayback("/lesson.mp3", 1, false);
        Thread.sleep(2100);
        settings.recordPlayback("/lesson.mp3", 2, true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AboutMeFragment me = (AboutMeFragment) home.fragments.get(2);
        // Drops the starts made while launching, so the next one read is the click's.
        shadowOf(home).clearNextStartedActivities();
        me.rootView.findViewById(R.id.about_me_time_data).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DayTimeStatActivity.class.getName(), opened.getComponent().getClassName());
        DayTimeStatActivity calendar = Robolectric.buildActivity(DayTimeStatActivity.class, opened).setup().get();
        String info = ((TextView) calendar.findViewById(R.id.dayTimeInfo)).getText().toString();
        // `info` is also the failure message, so a failing run shows the whole text.
        assertTrue(info, info.endsWith("00:02"));
    }
}
