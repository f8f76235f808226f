package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import org.robolectric.shadows.ShadowDialog;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A subtitle beside the media file is shown with it, and its lines can be parsed. */
@RunWith(RobolectricTestRunner.class)
public class LyricTest {
    private BackendServer backend;
    private File wav;
    private File lrc;
    private HomeFragment home;

    @Before
    public void start() throws Exception {
        MediaHost.freshStart();
        backend = new BackendServer(0, new File("stubs/backend/data"));
        SettingsStore settings = SettingsStore.getInstance();
        settings.putString("server_base_url", backend.getBaseUrl());
        settings.putString("last_init_privacy", "1");
        wav = HomePlayerTest.makeWav(File.createTempFile("words", ".wav"));
        lrc = new File(AppUtil.getSidecarPath(wav.getPath(), "lrc"));
        Files.write(lrc.toPath(), ("[00:00.30]one\n[00:01.70]two words\n[00:03.10]three\n[00:04.50]four\n")
                .getBytes(StandardCharsets.UTF_8));
        settings.putString("last_file", wav.getAbsolutePath());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home = (HomeFragment) activity.fragments.get(0);
    }

    @After
    public void stop() {
        backend.stop();
        wav.delete();
        lrc.delete();
    }

    @Test
    public void theSubtitleBesideTheFileIsLoadedLineByLine() {
        assertEquals(1, home.lyricMode);
        assertEquals(4, home.binding.textLyricView.getLines().size());
        assertEquals("three", home.binding.textLyricView.getLines().get(2).text);
    }

    @Test
    public void theLineBeingPlayedIsParsedByTheBackend() throws Exception {
        home.binding.btnAiParse.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup result = dialog.findViewById(R.id.tv_sentence_ret_ll);
        for (int i = 0; i < 60 && result.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("one", ((TextView) dialog.findViewById(R.id.edit_parse_sentence)).getText().toString());
        assertEquals("1. one\n", ((TextView) result.getChildAt(0)).getText().toString());
    }

    @Test
    public void theWordsOfTheSubtitleAreCountedFromThePlayersMenu() {
        home.rootLayout.findViewById(R.id.main_abc).findViewById(R.id.btn_menu_more).performClick();
        app.dialog.MenuPopup menu = (app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(
                home.getActivity().getApplication()).getLatestPopupWindow();
        int words = -1;
        for (int i = 0; i < menu.getItemCount(); i++) {
            if ("show_words".equals(menu.getItem(i).tag)) {
                words = i;
            }
        }
        menu.onItemClick(words);
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(home.getActivity()).getNextStartedActivity();
        WordInfoActivity list = Robolectric.buildActivity(WordInfoActivity.class, opened).setup().get();
        assertEquals(5, list.adapter.getItemCount());
        assertEquals(Integer.valueOf(1), list.wordCounts.get("words"));
    }
}
