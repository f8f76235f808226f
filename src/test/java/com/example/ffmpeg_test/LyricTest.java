package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        backend = MediaHost.startBackend();
        SettingsStore settings = SettingsStore.getInstance();
        wav = HomePlayerTest.makeWav(File.createTempFile("words", ".wav"));
        lrc = new File(AppUtil.getSidecarPath(wav.getPath(), "lrc"));
        // These start times, 0.3, 1.7, 3.1 and 4.5 s, match the four tones of makeWav. The file is
        // written before launch so it is found beside the media file.
        Files.write(lrc.toPath(), ("[00:00.30]one\n[00:01.70]two words\n[00:03.10]three\n[00:04.50]four\n")
                .getBytes(StandardCharsets.UTF_8));
        settings.putString("last_file", wav.getAbsolutePath());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home = (HomeFragment) activity.fragments.get(0);
    }

    @After
    public void stop() throws Exception {
        MediaHost.stopBackend(backend);
        wav.delete();
        lrc.delete();
    }

    @Test
    public void theSubtitleBesideTheFileIsLoadedLineByLine() {
        assertEquals(1, home.lyricMode);
        assertEquals(4, home.binding.textLyricView.getLines().size());
        assertEquals("three", home.binding.textLyricView.getLines().get(2).text);
    }

    /** A long press on the subtitle item hides the subtitle and a second shows it again. */
    @Test
    public void theSubtitleItemsLongPressHidesAndShowsTheSubtitle() {
        // The first long press hides the strip and the second shows it again.
        for (int visibility : new int[]{android.view.View.INVISIBLE, android.view.View.VISIBLE}) {
            home.rootLayout.findViewById(R.id.main_abc).findViewById(R.id.btn_menu_more).performClick();
            app.dialog.MenuPopup menu = (app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(
                    home.getActivity().getApplication()).getLatestPopupWindow();
            for (int i = 0; i < menu.getItemCount(); i++) {
                if ("lyric_setting".equals(menu.getItem(i).tag)) {
                    menu.onItemLongClick(i);
                }
            }
            assertEquals(visibility, home.binding.lyricStripView.getVisibility());
        }
    }

    @Test
    public void theLineBeingPlayedIsParsedByTheBackendAndKept() throws Exception {
        home.binding.btnAiParse.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup result = dialog.findViewById(R.id.tv_sentence_ret_ll);
        // The parse result arrives later. This waits up to 3 s (60 rounds of 50 ms) for the first
        // result row.
        for (int i = 0; i < 60 && result.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Before playback the line being played is the first one, "one".
        assertEquals("one", ((TextView) dialog.findViewById(R.id.edit_parse_sentence)).getText().toString());
        assertEquals("1. one\n", ((TextView) result.getChildAt(0)).getText().toString());
        // The parse is kept in the history of parses.
        dialog.findViewById(R.id.btn_ai_parse_recent).performClick();
        ParseAIRecentActivity recent = Robolectric.buildActivity(ParseAIRecentActivity.class,
                org.robolectric.Shadows.shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals(1, recent.sentenceAdapter.items.size());
        assertEquals("1. one\n", recent.sentenceAdapter.items.get(0).content);
    }

    @Test
    public void theWordsOfTheSubtitleAreCountedAndLeadToTheirLines() {
        MediaHost.choosePlayerMenu(home, "show_words");
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(home.getActivity()).getNextStartedActivity();
        WordInfoActivity list = Robolectric.buildActivity(WordInfoActivity.class, opened).setup().get();
        // Five distinct words: one, two, words, three, four. "words" comes only from the second
        // line.
        assertEquals(5, list.adapter.getItemCount());
        assertEquals(Integer.valueOf(1), list.wordCounts.get("words"));
        // A word of the list leads to the subtitle lines that hold it.
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            if ("words".equals(list.adapter.getItem(i).name)) {
                list.onItemClick(null, i);
            }
        }
        WordDetailActivity lines = Robolectric.buildActivity(WordDetailActivity.class,
                org.robolectric.Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(1, lines.adapter.getItemCount());
        assertEquals("two words", lines.adapter.items.get(0).text);
        // Opened without a file, the screen shows no lines.
        assertEquals(0, Robolectric.buildActivity(WordDetailActivity.class).setup().get().adapter.getItemCount());
    }

    /** After a longer subtitle, the highlight still moves to the line being played, and a line keeps both its texts. */
    @Test
    public void theHighlightMovesToThePlayedLineAndALineKeepsBothItsTexts() {
        LyricAdapter adapter = new LyricAdapter(home.getContext());
        for (int i = 0; i < 2; i++) {
            LyricAdapter.LyricLine line = new LyricAdapter.LyricLine("first " + i + "\nsecond " + i);
            line.startTime = i * 1000;
            line.endTime = i * 1000 + 1000;
            adapter.addLine(line);
        }
        adapter.currentIndex = 5;
        adapter.updateHighlight(0, 1500);
        assertEquals(1, adapter.currentIndex);
        adapter.updateHighlight(0, 200);
        assertEquals(0, adapter.getLine(1).state);

        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(home.getContext());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(home.getContext()));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        adapter.displayMode = 2;
        // After the mode change the list is laid out again so the rows rebind. In mode 2 a row
        // shows the first text of its line.
        adapter.notifyDataSetChanged();
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        assertEquals("first 0", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.lyric_content_txt)).getText().toString());
    }

    /** Taps the first word of the line being played, at ms, and returns the dictionary it opens. */
    private Dialog tapTheWordSaidAt(int ms) {
        PlayerController.getInstance().seekTo(ms);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Idling alone is not relied on to refresh the strip, so the line for the new position is
        // set here.
        home.updateLyric();
        TextView strip = home.binding.lyricStripView;
        // An exact 360 by 60 measure and layout give the strip a text layout to take tap positions
        // from.
        strip.measure(android.view.View.MeasureSpec.makeMeasureSpec(360, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(60, android.view.View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 360, 60);
        // The tap lands at character 1, inside the first word, 2 px below the top of the first
        // line.
        float x = strip.getLayout().getPrimaryHorizontal(1) + strip.getTotalPaddingLeft();
        float y = strip.getLayout().getLineTop(0) + strip.getTotalPaddingTop() + 2;
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
            strip.dispatchTouchEvent(event);
            event.recycle();
        }
        // The dictionary is read only after the main looper has advanced 450 ms past the tap.
        ShadowLooper.idleMainLooper(450, java.util.concurrent.TimeUnit.MILLISECONDS);
        return ShadowDialog.getLatestDialog();
    }

    /** A tap on a word of the subtitle looks it up; saving it is for Pro users, so nothing is kept. */
    @Test
    public void aTappedSubtitleWordIsLookedUpAndSavingItIsForProUsers() {
        Dialog dictionary = tapTheWordSaidAt(500);
        // 500 ms falls in the first line (0.3 to 1.7 s).
        assertEquals("one", home.binding.lyricStripView.getText().toString());
        android.webkit.WebView page = dictionary.findViewById(R.id.web_view_dict);
        assertEquals("https://www.iciba.com/word?w=one", org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
        dictionary.findViewById(R.id.btn_mark_word).performClick();
        // The mark button stores no word for a user without Pro.
        assertTrue(SettingsStore.getInstance().markedWords.isEmpty());
    }

    /** Behind the Pro check: a word saved from a line is played from that line when tapped in the saved-word list. */
    @Test
    public void aSavedWordLeadsBackToTheLineItWasSavedFrom() throws Exception {
        // The segments must exist before the next-segment presses can move the loop.
        MediaHost.waitFor(() -> home.binding.waveView.segments.size() == 4);
        MediaHost.behindTheProCheck(home, backend);
        // The loop moves to the third line, "three" at 3.1 s.
        home.binding.btnNextSeg.performClick();
        home.binding.btnNextSeg.performClick();
        // 3300 ms lies in the third line, which spans 3.1 to 4.5 s.
        tapTheWordSaidAt(3300).findViewById(R.id.btn_mark_word).performClick();
        // The player is sent back to 0 so that only the tap on the saved word can bring the
        // position back into the line.
        PlayerController.getInstance().seekTo(0);
        MarkWordActivity words = Robolectric.buildActivity(MarkWordActivity.class).setup().get();
        words.onItemClick(null, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("three", words.adapter.getItem(0).name);
        int at = PlayerController.getInstance().getPosition();
        assertTrue(at + " ms", at >= 3000 && at < 4500);
    }

    @Test
    public void savedWordsAreListedLookedUpAndRemoved() {
        SettingsStore store = SettingsStore.getInstance();
        store.markedWords.put("three", new SettingsStore.LocalFileEntry("three", wav.getAbsolutePath(), 3100));
        store.markedWords.put("four", new SettingsStore.LocalFileEntry("four", wav.getAbsolutePath(), 4500));
        // Saved before the screen is built, since the screen lists what the store holds.
        store.save();
        MarkWordActivity words = Robolectric.buildActivity(MarkWordActivity.class).setup().get();
        assertEquals(2, words.adapter.getItemCount());
        words.onItemMoreClick(null, 0);
        android.webkit.WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.web_view_dict);
        assertEquals("https://www.iciba.com/word?w=three", org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
        // The long press opens the row menu for the second row, "four". A long press on that
        // menu's item 1 removes it, leaving only "three".
        words.onItemLongClick(words.findViewById(android.R.id.content), 1);
        ((app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(words.getApplication()).getLatestPopupWindow()).onItemLongClick(1);
        assertEquals(1, words.adapter.getItemCount());
        assertEquals(java.util.Collections.singleton("three"), SettingsStore.getInstance().markedWords.keySet());
    }

    @Test
    public void theLyricScreenListsTheLinesAndStepsThePlayer() throws Exception {
        // The next button needs the four segments. This waits up to 5 s for them.
        for (int i = 0; i < 100 && home.binding.waveView.segments.size() < 4; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        home.binding.btnLyricExpand.performClick();
        LyricModeActivity lyrics = Robolectric.buildActivity(LyricModeActivity.class,
                org.robolectric.Shadows.shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals(4, lyrics.lyricAdapter.getItemCount());
        lyrics.findViewById(R.id.btn_lyric_mode_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, home.segmentIndex);
    }

    /** The subtitle settings of the player's menu make the line larger, and the size is kept. */
    @Test
    public void theSubtitleSizeSettingIsAppliedAndKept() {
        MediaHost.choosePlayerMenu(home, "lyric_setting");
        // 15 is the default used when no size has been stored.
        int before = SettingsStore.getInstance().getInt("last_lyric_text_size", 15);
        // A tap on lyric_zoom_out raises the stored size by one.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyric_zoom_out).performClick();
        assertEquals(before + 1, SettingsStore.getInstance().getInt("last_lyric_text_size", 15));
        HomeFragment next = (HomeFragment) Robolectric.buildActivity(HomeActivity.class).setup().get().fragments.get(0);
        ShadowLooper.idleMainLooper();
        // A newly launched screen shows the same text size, which shows the size was kept.
        assertEquals(home.binding.lyricStripView.getTextSize(), next.binding.lyricStripView.getTextSize(), 0.01);
    }
}
