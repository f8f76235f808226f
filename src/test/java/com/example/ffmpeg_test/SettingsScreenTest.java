package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen, opened from the player's menu: a change reaches the player and is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private ActivityController<HomeActivity> launcher;
    private HomeActivity activity;
    private HomeFragment home;
    private SettingActivity settings;

    @Before
    public void openTheSettingsFromThePlayersMenu() {
        MediaHost.freshStart();
        SettingsStore.getInstance().putString("server_base_url", "http://127.0.0.1:9/");
        SettingsStore.getInstance().putString("last_init_privacy", "1");
        launcher = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = launcher.get();
        home = (HomeFragment) activity.fragments.get(0);

        // The player's menu, first entry: the settings screen.
        home.rootLayout.findViewById(R.id.main_abc).findViewById(R.id.btn_menu_more).performClick();
        ((app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow()).onItemClick(0);
        // The menu starts the settings screen by intent. Building it from that intent gives it
        // what the menu passed.
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
    }

    @Test
    public void aSeekStepReachesThePlayerAndIsKept() {
        SeekBar step = settings.findViewById(R.id.seekBarSeekStep);
        // Progress 3 is a 3 s step, so both the player and the store read 3000 ms.
        step.setProgress(3);
        org.robolectric.Shadows.shadowOf(step).getOnSeekBarChangeListener().onStopTrackingTouch(step);
        ShadowLooper.idleMainLooper();
        assertEquals(3000, home.seekStepMs);
        // 5000 is only the fallback for an absent key, so reading 3000 shows the value was stored.
        assertEquals(3000, SettingsStore.getInstance().getInt("last_seek_step", 5000));
        // The repeat count is a Pro setting: with no VIP time it cannot be changed.
        assertFalse(settings.findViewById(R.id.seekBarRepNum).isEnabled());
    }

    /** The keep-screen-on switch reaches the player's window when the player shows again. */
    @Test
    public void keepingTheScreenOnReachesThePlayerWhenItShowsAgain() {
        android.view.View keep = settings.findViewById(R.id.check_keep_screen_on);
        // Each click flips the switch: the first pass turns it on, the second off. `on` is the
        // state expected after each click.
        for (boolean on : new boolean[]{true, false}) {
            keep.performClick();
            // Pause then resume makes the player show again, which is when the flag reaches its
            // window.
            launcher.pause().resume();
            assertEquals(on, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        }
    }
}
