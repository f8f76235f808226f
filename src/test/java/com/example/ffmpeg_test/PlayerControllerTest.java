package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    @Test
    public void speedAndPitchStayWithinTenToThreeHundredPercent() {
        PlayerController player = new PlayerController();
        // 500 is held to 300 and 1 is raised to 10, the range in the test name.
        assertEquals(300, player.setSpeed(500));
        assertEquals(10, player.setPitch(1));
        assertEquals(100, player.adjustRate(0, 1));
        assertEquals(20, player.adjustRate(1, 2));
        player.release();
    }

    @Test
    public void aPlayerRecreatedWhilePlayingTakesTheNextFile() throws Exception {
        java.io.File wav = HomePlayerTest.makeWav(java.io.File.createTempFile("words", ".wav"));
        // Without the media info provider the shadow player would not know the file's length.
        MediaHost.install();
        PlayerController player = new PlayerController();
        assertTrue(player.load(wav.getPath()));
        player.start();
        // The player is recreated while still playing. The new one must accept a source, prepare
        // and report the decoded 6000 ms.
        player.recreatePlayer();
        player.setDataSource(wav.getPath());
        assertTrue(player.prepare());
        player.start();
        assertEquals(6000, player.player.getDuration());
        player.release();
        wav.delete();
    }

    /** The play-time ticker ends when play starts again and when the service goes away. */
    @Test
    public void thePlayTickerEndsWhenPlayStartsAgainOrTheServiceGoes() throws Exception {
        // create() runs onCreate only; the binder is read from the service's field, not through a
        // bind.
        org.robolectric.android.controller.ServiceController<com.example.ffmpeg_test.Service.PlayerService> service =
                org.robolectric.Robolectric.buildService(com.example.ffmpeg_test.Service.PlayerService.class).create();
        com.example.ffmpeg_test.Service.PlayerService.PlayerBinder binder = service.get().binder;
        // The paths need not exist, because only the ticker thread is checked.
        binder.startPlay("/music/a.mp3");
        Thread first = binder.playThread;
        binder.startPlay("/music/b.mp3");
        // The 2 s bound turns a ticker that never ends into a failed assert instead of a hang.
        first.join(2000);
        assertFalse(first.isAlive());
        // Destroying the service must also end the second ticker.
        service.destroy();
        binder.playThread.join(2000);
        assertFalse(binder.playThread.isAlive());
    }
}
