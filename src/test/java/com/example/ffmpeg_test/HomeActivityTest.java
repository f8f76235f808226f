package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import backend.BackendServer;

/**
 * The launcher screen: its tabs, notification, play settings, foreground tracking and the threads
 * it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = MediaHost.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        MediaHost.stopBackend(backend);
    }

    @Test
    public void launcherShowsThreeTabsAndThePlayerControls() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.tabLayout.getTabCount());
        for (int i = 0; i < 3; i++) {
            TextView text = activity.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.text_desc);
            // Each tab has a custom view with a label that is not empty.
            assertTrue(text.length() > 0);
        }
        assertNotNull(activity.findViewById(R.id.btn_play));
        // Driven through destroy so the screen is torn down within this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void thePlaybackNotificationShowsUnlessTurnedOff() {
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Setting up the launcher posts exactly one notification.
        assertEquals(1, org.robolectric.Shadows.shadowOf(notifications).size());
        // A tap with no screen recorded opens the launcher.
        app.cache.ActivityHolder.currentActivity = null;
        home.sendBroadcast(new android.content.Intent("NotificationClickAction"));
        ShadowLooper.idleMainLooper();
        assertEquals(HomeActivity.class.getName(), org.robolectric.Shadows.shadowOf(home.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // A fresh start, with earlier notifications cancelled, so the count below reflects only
        // the switch.
        MediaHost.freshStart();
        notifications.cancelAll();
        // "0" turns the notification off.
        SettingsStore.getInstance().putString("last_notify_switch", "0");
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(0, org.robolectric.Shadows.shadowOf(notifications).size());
    }

    @Test
    public void aRepeatCountAboveAHundredShowsInThePlaySettings() {
        // A maximum of 200 lets a setting of 150 stand. The seek bar must show 150 and not stop at
        // 100.
        SettingsStore.getInstance().putString("last_repeat_cnt_max", "200");
        SettingsStore.getInstance().putString("last_repeat_cnt_setting", "150");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.main_play_setting).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(150, ((android.widget.SeekBar) dialog.findViewById(R.id.seekBarRepNum)).getProgress());
    }

    /** A screen paused and resumed under another is counted once: once stopped, the app is away. */
    @Test
    public void theAppIsAwayOnceItsScreenStopsEvenAfterAPauseAndResume() {
        ActivityController<HomeActivity> launcher = Robolectric.buildActivity(HomeActivity.class).setup();
        // The pause and resume must not count the screen twice, or a single stop would leave the
        // app in the foreground.
        launcher.pause().resume();
        assertTrue(com.example.ffmpeg_test.Util.SuperPlayerApplication.isForeground());
        launcher.pause().stop();
        assertFalse(com.example.ffmpeg_test.Util.SuperPlayerApplication.isForeground());
    }

    @Test
    public void theTipThreadEndsWithTheScreen() throws Exception {
        ActivityController<HomeActivity> launcher = Robolectric.buildActivity(HomeActivity.class).setup();
        // The tip thread runs while the screen is up.
        assertTrue(((HomeFragment) launcher.get().fragments.get(0)).tipThread.isAlive());
        launcher.pause().stop().destroy();
        Thread tips = ((HomeFragment) launcher.get().fragments.get(0)).tipThread;
        // Up to 2 s for the thread to end after destroy.
        tips.join(2000);
        assertFalse(tips.isAlive());
    }

    @Test
    public void theQuitTimerOfThePlaySettingsClosesTheAppWhenItRunsOut() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.main_play_setting).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Switch quit = dialog.findViewById(R.id.switch_sleep_quit_time);
        // Checking the switch starts the quit thread. Unchecking it ends the thread and sets the
        // field to null.
        quit.setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.quitThread.isAlive());
        quit.setChecked(false);
        ShadowLooper.idleMainLooper();
        assertEquals(null, activity.quitThread);
        assertTrue(!activity.isFinishing());
        ((android.widget.SeekBar) dialog.findViewById(R.id.seekBarSleepTime)).setProgress(0);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
    }
}
