package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Holds the subtitle lines of the playing file (from its .lrc or .srt) and tells the line of a
 * time.
 */
public class LyricView extends TextView {
    private ArrayList<LyricsParser.LyricLine> lines = new ArrayList<>();

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the subtitle file; null, or a file that cannot be read, leaves no lines. */
    public void loadFile(String path) {
        LyricsParser.Lyrics lyrics = path == null ? null : LyricsParser.loadLyrics(path);
        // lines is never null after this, so textAt and getLines need no null check.
        lines = lyrics == null || lyrics.lines == null ? new ArrayList<>() : lyrics.lines;
    }

    /**
     * This is the live list, not a copy.
     */
    public ArrayList<LyricsParser.LyricLine> getLines() {
        return lines;
    }

    /** The text of the line showing at timeMs, "" between lines. */
    public String textAt(long timeMs) {
        // The scan runs in list order, and both ends of a line's range count. Where lines overlap
        // or touch, the earlier line wins.
        for (LyricsParser.LyricLine line : lines) {
            if (line.startTime <= timeMs && timeMs <= line.endTime) {
                return line.text;
            }
        }
        return "";
    }
}
