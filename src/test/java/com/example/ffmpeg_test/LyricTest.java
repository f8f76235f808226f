package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A subtitle beside the media file is shown with it, a line per word. */
@RunWith(RobolectricTestRunner.class)
public class LyricTest {
    @Test
    public void theSubtitleBesideTheFileIsLoadedLineByLine() throws Exception {
        SettingsStore.instance = null;
        PlayerController.instance = null;
        app.cache.PlaybackNotification.instance = null;
        MediaHost.install();
        SettingsStore settings = SettingsStore.getInstance();
        settings.putString("server_base_url", "http://127.0.0.1:9/");
        settings.putString("last_init_privacy", "1");
        File wav = HomePlayerTest.makeWav(File.createTempFile("words", ".wav"));
        File lrc = new File(AppUtil.getSidecarPath(wav.getPath(), "lrc"));
        Files.write(lrc.toPath(), ("[00:00.30]one\n[00:01.70]two\n[00:03.10]three\n[00:04.50]four\n")
                .getBytes(StandardCharsets.UTF_8));
        settings.putString("last_file", wav.getAbsolutePath());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        HomeFragment home = (HomeFragment) activity.fragments.get(0);
        assertEquals(1, home.lyricMode);
        assertEquals(4, home.binding.textLyricView.getLines().size());
        assertEquals("three", home.binding.textLyricView.getLines().get(2).text);
        wav.delete();
        lrc.delete();
    }
}
