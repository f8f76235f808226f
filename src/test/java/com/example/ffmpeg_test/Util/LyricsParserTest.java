package com.example.ffmpeg_test.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Subtitles beside a media file: .lrc line times and ends, .srt cues. */
@RunWith(RobolectricTestRunner.class)
public class LyricsParserTest {
    private File media;

    @Before
    public void start() throws Exception {
        // A new store for each test, so the duration set below is the only one.
        SettingsStore.instance = null;
        media = new File(Files.createTempDirectory("lyrics").toFile(), "talk.mp3");
    }

    private void beside(String extension, String text) throws Exception {
        Files.write(new File(AppUtil.getSidecarPath(media.getPath(), extension)).toPath(),
                text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void lrcLinesEndBeforeTheNextByTheGapRules() throws Exception {
        // With no sidecar yet, loading gives null.
        assertNull(LyricsParser.loadLyrics(media.getPath()));
        // The last line ends at the file's duration, read from this setting: 40 000 ms.
        SettingsStore.getInstance().putString("file_duration", "40000");
        beside("lrc", "[00:10.00]close\n[00:11.00]middle\n[00:15.00]far\n[00:25.00]last\n");
        LyricsParser.Lyrics lyrics = LyricsParser.loadLyrics(media.getPath());
        long[] ends = {10_950, 14_500, 21_000, 40_000};
        assertEquals(4, lyrics.lines.size());
        for (int i = 0; i < ends.length; i++) {
            assertEquals(ends[i], lyrics.lines.get(i).endTime);
        }
        assertEquals("middle", lyrics.lines.get(1).text);
        assertEquals(11_000, lyrics.lines.get(1).startTime);
    }

    @Test
    public void anSrtBesideTheFileWinsAndKeepsItsTwoLineCues() throws Exception {
        // Both sidecars exist. The srt is the one read.
        beside("lrc", "[00:01.00]from the lrc\n");
        // Times use a comma before milliseconds, so 00:01:02,000 is 62 000 ms. A cue's text lines
        // are joined with "\n".
        beside("srt", "1\n00:00:01,500 --> 00:00:03,250\nHello there\nsecond line\n\n2\n00:01:02,000 --> 00:01:04,000\nBye\n");
        LyricsParser.Lyrics lyrics = LyricsParser.loadLyrics(media.getPath());
        assertEquals(2, lyrics.lines.size());
        assertEquals("Hello there\nsecond line", lyrics.lines.get(0).text);
        assertEquals(1_500, lyrics.lines.get(0).startTime);
        assertEquals(3_250, lyrics.lines.get(0).endTime);
        assertEquals(62_000, lyrics.lines.get(1).startTime);
    }
}
