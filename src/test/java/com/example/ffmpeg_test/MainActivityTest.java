package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The single-screen player, started by its own intent on a file with subtitles. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets its own temporary WAV; stop() deletes it and its lyric sidecar.
     */
    private File wav;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        MediaHost.freshStart();
        // Points the app's server requests at the loopback address, so no test request leaves the
        // machine.
        SettingsStore.getInstance().putString("server_base_url", "http://127.0.0.1:9/");
        wav = HomePlayerTest.makeWav(File.createTempFile("words", ".wav"));
        // Registers the length before the activity is built, because the activity reads it when it
        // opens the file.
        MediaHost.describe(wav);
        // Three timed lines. They must be on disk before the activity starts, and they give the 3
        // lyric lines and 3 waveform segments asserted below.
        Files.write(new File(AppUtil.getSidecarPath(wav.getPath(), "lrc")).toPath(),
                "[00:00.30]one\n[00:01.70]two\n[00:03.10]three\n".getBytes(StandardCharsets.UTF_8));
        // setup() drives create, start and resume. The file arrives only through the "file_path"
        // extra.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra("file_path", wav.getPath())).setup().get();
        waitForTheWave();
    }

    /**
     * Polls for at most 100 × 50 ms = 5 s until main.busy is set, idling the main looper each time
     * so that posted results run. It never fails on timeout. One more pass afterwards lets work
     * posted after the flag flips finish.
     */
    private void waitForTheWave() throws Exception {
        for (int i = 0; i < 100 && !main.busy; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // Only pauses a player that is playing, so no playback runs into the next test.
        if (main.player.isPlaying()) {
            main.pausePlayback();
        }
        wav.delete();
        new File(AppUtil.getSidecarPath(wav.getPath(), "lrc")).delete();
    }

    private static void touch(View view, int action, float x) {
        // Down and up share one timestamp and y = 10, so only x varies. recycle() returns the
        // event to the pool once it is dispatched.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps within 400 ms count together: one is a tap, two a long press. */
    private void taps(int count) {
        View area = main.findViewById(R.id.main_seek_area);
        for (int i = 0; i < count; i++) {
            // Down and up at the same x, so the pair reads as a tap and never as a swipe.
            touch(area, MotionEvent.ACTION_DOWN, 10);
            touch(area, MotionEvent.ACTION_UP, 10);
        }
        // 450 ms is past the 400 ms window, so the counted taps are acted on before the asserts.
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theFileOpensSplitAtItsSubtitlesAndADoublePressPlaysAndPauses() {
        assertEquals(wav.getName(), ((TextView) main.findViewById(R.id.main_file_title)).getText().toString());
        assertEquals(3, main.views.lyricView.getLines().size());
        assertEquals(3, main.views.waveView.segments.size());
        // Duration comes from MediaHost's media info provider, which decodes the file.
        assertEquals(6000, main.player.player.getDuration());
        taps(2);
        assertTrue(main.player.isPlaying());
        taps(2);
        assertFalse(main.player.isPlaying());
        // A single tap hides the controls as INVISIBLE, not GONE.
        taps(1);
        assertEquals(View.INVISIBLE, main.binding.controlsView.getVisibility());
    }

    @Test
    public void aSwipeAndADragOfTheWaveformSeek() {
        View area = main.findViewById(R.id.main_seek_area);
        touch(area, MotionEvent.ACTION_DOWN, 0);
        // A 300 px move is expected to land at 3000 ms, half of the 6000 ms file.
        touch(area, MotionEvent.ACTION_MOVE, 300);
        touch(area, MotionEvent.ACTION_UP, 300);
        ShadowLooper.idleMainLooper();
        assertEquals(3000, main.player.getPosition());
        // Calls the waveform's drag callback directly. The player and the view must both follow
        // it.
        main.views.waveView.getTouchEvent().onProgress(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(1500, main.player.getPosition());
        assertEquals(1500, main.views.waveView.getCurrentTime());
    }

    @Test
    public void theControlBarIsDraggedWithItsWidthKept() {
        View bar = main.binding.controlBar;
        android.view.ViewGroup.MarginLayoutParams before = (android.view.ViewGroup.MarginLayoutParams) bar.getLayoutParams();
        int left = before.leftMargin, right = before.rightMargin;
        // Takes the listener from the shadow and calls it directly, bypassing dispatch.
        View.OnTouchListener drag = shadowOf(bar).getOnTouchListener();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), step[0], step[1], 10, 0);
            drag.onTouch(bar, event);
            event.recycle();
        }
        android.view.ViewGroup.MarginLayoutParams after = (android.view.ViewGroup.MarginLayoutParams) bar.getLayoutParams();
        // The move from x 10 to 60 is 50 px. Left grows and right shrinks by the same amount, so
        // the width is unchanged.
        assertEquals(left + 50, after.leftMargin);
        assertEquals(right - 50, after.rightMargin);
    }

    @Test
    public void theTitleOpensItsFolderAndAFileChosenInTheListsIsOpened() throws Exception {
        main.findViewById(R.id.main_file_title).performLongClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailFileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(wav.getParent(), detail.getStringExtra("DetailTitle"));

        // Granted before the click, so the list activity is started.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.main_file_list).performClick();
        assertEquals(AllFileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        File other = HomePlayerTest.makeWav(File.createTempFile("other", ".wav"));
        MediaHost.describe(other);
        // Cleared so that waitForTheWave waits for the new file instead of returning at once on
        // the first file's flag.
        main.busy = false;
        // setPackage limits delivery to receivers in the app's own package.
        main.sendBroadcast(new Intent("FileListAction").putExtra("file_path", other.getPath()).setPackage(main.getPackageName()));
        waitForTheWave();
        assertEquals(other.getPath(), main.filePath);
        assertEquals(other.getName(), ((TextView) main.findViewById(R.id.main_file_title)).getText().toString());
        // stop() deletes only the first file, so this one is removed here.
        other.delete();
    }
}
