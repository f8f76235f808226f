/*
 * Turns a tap on a lyric line into a findIndexAt call carrying the line's index and its start and
 * end times, then resets the adapter's searchFrom to -1; nothing happens without a listener or
 * when getLine returns null.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class SentenceClickListener implements View.OnClickListener {
    public final LyricAdapter adapter;
    public final int position;

    public SentenceClickListener(LyricAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LyricAdapter.LyricLineListener l = adapter.listener;
        if (l != null) {
            int index = position;
            LyricAdapter.LyricLine line = adapter.getLine(index);
            if (line != null) {
                adapter.listener.findIndexAt(index, line.startTime, line.endTime);
                adapter.searchFrom = -1;
            }
        }
    }
}
