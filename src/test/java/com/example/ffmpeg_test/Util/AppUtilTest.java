package com.example.ffmpeg_test.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    @Test
    public void timesShowAsMinutesSecondsAndTenths() {
        // 65 400 ms shows as 01:05: the 0.4 s is cut, not rounded. Hours appear only from one hour
        // up.
        assertEquals("01:05", AppUtil.formatTime(65_400, 0));
        assertEquals("1:01:05", AppUtil.formatTime(3_665_000, 0));
        // With tenths the hours fold into minutes: 3 665 400 ms is 61 min 5.4 s.
        assertEquals("61:05.4", AppUtil.formatTime(3_665_400, 1));
        // A negative time shows as zero.
        assertEquals("00:00.0", AppUtil.formatTime(-20, 1));
    }

    @Test
    public void namesSortWithTheirNumbersByValue() {
        List<String> names = new ArrayList<>(Arrays.asList("Lesson 10", "lesson 2", "Lesson 1b", "Lesson 1"));
        // Mode 0 ignores case and compares digit runs by value, so 2 comes before 10 and 1 before
        // 1b. Mode 1 puts Lesson 10 first.
        names.sort((a, b) -> AppUtil.compareNames(a, b, 0));
        assertEquals(Arrays.asList("Lesson 1", "Lesson 1b", "lesson 2", "Lesson 10"), names);
        names.sort((a, b) -> AppUtil.compareNames(a, b, 1));
        assertEquals("Lesson 10", names.get(0));
    }

    @Test
    public void mediaFilesAreKnownByTheirExtension() {
        assertTrue(AppUtil.isAudioFile("/x/Song.MP3"));
        assertTrue(AppUtil.isVideoFile("/x/clip.mkv"));
        assertFalse(AppUtil.isAudioFile("/x/notes.txt"));
        // Only the file name's extension is replaced, and a dot in a folder name stays. A name
        // without an extension gets one added.
        assertEquals("/x/a.b/song.lrc", AppUtil.getSidecarPath("/x/a.b/song.mp3", "lrc"));
        assertEquals("/x/a.b/song.srt", AppUtil.getSidecarPath("/x/a.b/song", "srt"));
    }

    @Test
    public void anIntervalAnswersTrueOncePerSpan() {
        // The first call starts the span. Right after it, a span of 60 has not passed, while a
        // span of 0 has.
        AppUtil.isIntervalElapsed(0);
        assertFalse(AppUtil.isIntervalElapsed(60));
        assertTrue(AppUtil.isIntervalElapsed(0));
    }

    @Test
    public void aSharedFileIsCopiedIntoTheAppUnderItsName() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk.mp3");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        File copy = AppUtil.copyUriToFile(RuntimeEnvironment.getApplication(), Uri.fromFile(source));
        assertEquals("talk.mp3", copy.getName());
        // The copy goes to the share storage folder under the source's own name.
        assertEquals(AppUtil.getStorageDir("share"), copy.getParent());
        assertEquals(3, copy.length());
    }
}
