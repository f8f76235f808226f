package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** A video opens full screen from the player's menu; its buttons and keys drive the player. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeTest {
    @Test
    public void aVideoOpensFullScreenWhereButtonsAndKeysDriveThePlayer() throws Exception {
        MediaHost.freshStart();
        SettingsStore settings = SettingsStore.getInstance();
        settings.putString("server_base_url", "http://127.0.0.1:9/");
        // The same value an accepted consent stores, so the launch goes straight to the player.
        settings.putString("last_init_privacy", "1");
        // The file holds the generated WAV samples under an .mp4 name in a directory of its own.
        File clip = HomePlayerTest.makeWav(new File(java.nio.file.Files.createTempDirectory("video").toFile(), "clip.mp4"));
        MediaHost.describe(clip);
        settings.putString("last_file", clip.getPath());
        HomeFragment home = (HomeFragment) Robolectric.buildActivity(HomeActivity.class).setup().get().fragments.get(0);
        ShadowLooper.idleMainLooper();

        MediaHost.choosePlayerMenu(home, "landscape");
        MainLandActivity land = Robolectric.buildActivity(MainLandActivity.class,
                org.robolectric.Shadows.shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals("clip.mp4", ((TextView) land.findViewById(R.id.landscape_file_name)).getText().toString());
        land.findViewById(R.id.btn_play).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PlayerController.getInstance().isPlaying());
        // Space toggles playback, so here it pauses what the play button started.
        land.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        ShadowLooper.idleMainLooper();
        assertFalse(PlayerController.getInstance().isPlaying());
        // Each file brought by the file list sets its own subtitle state.
        for (byte state : new byte[]{0, 3}) {
            land.sendBroadcast(new android.content.Intent("FileListAction").putExtra("file_path", clip.getPath())
                    .putExtra("lyric_line_state", state).setPackage(land.getPackageName()));
            ShadowLooper.idleMainLooper();
            assertEquals(state == 0, land.lyricDisabled);
        }
        land.findViewById(R.id.btn_quit_landscape).performClick();
        assertTrue(land.isFinishing());
    }
}
