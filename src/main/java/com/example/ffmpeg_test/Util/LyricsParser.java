/*
 * Loads timed lyric lines for a media file from a sidecar .lrc or .srt file, using the charset
 * stored as last_lyric_charset (utf-8 when unset). loadLyrics picks the format, reads the file
 * line by line and fills a Lyrics list of LyricLine entries with text and start and end times in
 * milliseconds. LRC lines go through parseLyricLine and get end times computed afterwards; SRT
 * blocks get both times from parseSrtTime. Any exception while reading yields null, as does having
 * neither sidecar.
 */
package com.example.ffmpeg_test.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class LyricsParser {
    /**
     * Holds one shared parser; getInstance uses path only on the first call, and later calls
     * return the same parser whatever path they pass.
     */
    public static LyricsParser instance = null;
    public Lyrics lyrics;
    public String path;

    public static final class Lyrics {
        public ArrayList<LyricLine> lines;
    }

    public static final class LyricLine {
        public String text;
        public long startTime;
        public long endTime;
    }

    public static LyricsParser getInstance(String path) {
        if (instance == null) {
            instance = new LyricsParser(path);
        }
        return instance;
    }

    public LyricsParser(String path) {
        this.path = path;
        this.lyrics = loadLyrics(path);
    }

    public static Lyrics loadLyrics(String path) {
        boolean match_lyrics = true;
        File lyricsFile = new File(AppUtil.getSidecarPath(path, "lrc"));
        int match_type = 0;
        if (lyricsFile.exists()) {
            match_type = 1;
            match_lyrics = false;
        }
        // The .srt check runs second, so when both sidecars exist the .srt file wins.
        lyricsFile = new File(AppUtil.getSidecarPath(path, "srt"));
        if (lyricsFile.exists()) {
            match_type = 2;
            match_lyrics = false;
        }
        if (match_lyrics) {
            return null;
        }
        try {
            if (match_type == 2) {
                lyricsFile = new File(AppUtil.getSidecarPath(path, "srt"));
            } else {
                lyricsFile = new File(AppUtil.getSidecarPath(path, "lrc"));
            }

            String charSet = SettingsStore.getInstance().getString("last_lyric_charset");
            if (charSet == null || charSet.length() == 0) {
                charSet = "utf-8";
            }
            Lyrics lyrics = new Lyrics();
            lyrics.lines = new ArrayList();

            FileInputStream fis = new FileInputStream(lyricsFile);
            InputStreamReader isr = new InputStreamReader(fis, charSet);
            BufferedReader br = new BufferedReader(isr);
            String stringParam;
            if (match_type == 1) {
                while (true) {
                    stringParam = br.readLine();
                    if (stringParam == null) {
                        break;
                    }
                    parseLyricLine(lyrics, stringParam);
                }
                // End times rely on the next line's start in file order. Example: starts 10000 and
                // 12000 (gap 2000) end the first line at 11950; 10000 and 14000 give 13500; 10000
                // and 20000 cap it at 16000. The last line ends at the stored file_duration, or 0
                // when unset.
                int count = lyrics.lines.size();
                // set endTime
                for (int i = 0; i < count; i += 1) {
                    if (i == count - 1) {
                        ((LyricsParser.LyricLine) lyrics.lines.get(i)).endTime = (long) SettingsStore.getInstance().getInt("file_duration", 0);
                    } else {
                        long curStartTime = ((LyricsParser.LyricLine) lyrics.lines.get(i)).startTime;
                        long nextStartTime = ((LyricsParser.LyricLine) lyrics.lines.get(i + 1)).startTime;

                        long gap = nextStartTime - curStartTime;
                        if (gap < 2500L) {
                            ((LyricsParser.LyricLine) lyrics.lines.get(i)).endTime = nextStartTime - 50;
                        } else if (gap > 6000L) {
                            ((LyricsParser.LyricLine) lyrics.lines.get(i)).endTime = curStartTime + 6000;
                        } else {
                            ((LyricsParser.LyricLine) lyrics.lines.get(i)).endTime = nextStartTime - 500;
                        }
                    }
                }
            } else {
                while (true) {
                    stringParam = br.readLine();
                    if (stringParam == null) {
                        break;
                    }
                    // A line containing --> is a timing line. The text lines after it are joined
                    // with newlines until a blank or whitespace-only line or end of file; a timing
                    // line with no text adds nothing.
                    if (stringParam.contains("-->")) {
                        String text = "";
                        int count = 0;
                        while (true) {
                            String line = br.readLine();
                            if (line == null || line.length() == 0) {
                                break;
                            }
                            boolean bool = line.trim().length() != 0;
                            if (!bool) {
                                break;
                            }
                            if (count > 0) {
                                text = text + "\n";
                            }
                            text = text + line;
                            count += 1;
                        }
                        if (text.length() != 0) {
                            LyricLine lyric_line = new LyricLine();
                            // Start and end must be separated by exactly one space on each side of
                            // the arrow.
                            String[] time_range = stringParam.split(" --> ");
                            if (time_range != null && time_range.length > 0) {
                                lyric_line.startTime = parseSrtTime(time_range[0]);
                                lyric_line.endTime = parseSrtTime(time_range[1]);
                                lyric_line.text = text;
                                lyrics.lines.add(lyric_line);
                            }
                        }
                    }
                }
            }
            fis.close();
            br.close();
            isr.close();
            return lyrics;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void parseLyricLine(Lyrics lyrics, String stringParam) {
        // The [offset:, [ti:, [ar: and [al: tags are read, but their values are dropped. A
        // malformed offset number throws, which makes loadLyrics return null for the whole file.
        int backIndex = stringParam.lastIndexOf("]");
        if (stringParam.startsWith("[offset:")) {
            Long.parseLong(stringParam.substring(8, backIndex).trim());
        } else if (!(stringParam.startsWith("[ti:") || stringParam.startsWith("[ar:"))) {
            if (stringParam.startsWith("[al:")) {
                stringParam.substring(4, backIndex);
            } else if (stringParam.startsWith("[by:")) {
                // the author tag is skipped
            } else if (backIndex >= 9 && stringParam.trim().length() > backIndex + 1) {
                // A timed line needs its last ] at index 9 or later and non-blank text after it.
                // Example: [01:23.45]Hello gives text Hello and start 1*60000 + 23*1000 + 45*10 =
                // 83450. With several stamps, as in [00:01.00][00:05.00]Hi, the text follows the
                // last ] but the time comes from the first ':' and '.', so one line at 1000 is
                // added.
                LyricLine lyricLine = new LyricLine();

                lyricLine.text = stringParam.substring(backIndex + 1, stringParam.length());

                String time_str = stringParam.substring(0, backIndex);
                int index = time_str.indexOf(":");
                int dotIndex = time_str.indexOf(".");
                lyricLine.startTime = Long.parseLong(time_str.substring(1, index)) * 60 * 1000L + (Long.parseLong(time_str.substring(index + 1, dotIndex)) * 1000 + Long.parseLong(time_str.substring(dotIndex + 1, dotIndex + 3)) * 10);
                lyrics.lines.add(lyricLine);
            }
        } else {
            stringParam.substring(4, backIndex);
        }
    }

    /**
     * Reads the fixed layout HH:MM:SS,mmm by position; the separator characters are not checked,
     * and digits past index 12 are ignored. Example: 00:01:02,345 gives 60000 + 2000 + 345 =
     * 62345. Fewer than three fraction digits are taken as a plain count of milliseconds, so ,5
     * gives 5.
     */
    public static long parseSrtTime(String s) {
        long hours = Long.parseLong(s.substring(0, 2));
        long minutes = Long.parseLong(s.substring(3, 5));
        long seconds = Long.parseLong(s.substring(6, 8));
        int length = s.length();
        if (length > 9 + 3) {
            length = 9 + 3;
        }
        return hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000 + Long.parseLong(s.substring(9, length));
    }
}
