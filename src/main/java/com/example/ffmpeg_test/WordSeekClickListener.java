/*
 * Seeks playback when a word detail row is tapped: it casts the host to WordDetailActivity, reads
 * the line at the bound position from its matches list, and broadcasts ActionSeekToTime with that
 * line's start time.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.LyricsParser;

public final class WordSeekClickListener implements View.OnClickListener {
    public final WordDetailAdapter adapter;
    public final int position;

    public WordSeekClickListener(WordDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        WordDetailAdapter.WordDetailHost host = adapter.host;
        int pos = position;
        WordDetailActivity activity = (WordDetailActivity) host;
        // The position indexes activity.matches rather than adapter.items, so the two lists must
        // stay in the same order.
        LyricsParser.LyricLine line = activity.matches.get(pos);
        long time = line.startTime;
        Intent intent = new Intent("ActionSeekToTime");
        intent.putExtra("intent_extra_seek_time", time);
        activity.context.sendBroadcast(intent);
    }
}
