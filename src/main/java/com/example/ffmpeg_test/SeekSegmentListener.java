/*
 * Turns a tapped lyric line on the landscape screen into a seek broadcast. In repeatMode 1 it
 * sends seek_segment_index with the midpoint of the line's times, unless the tapped line is the
 * current segment. Otherwise it highlights the line in the adapter and sends ActionSeekToTime with
 * the line's start time.
 */
package com.example.ffmpeg_test;

import android.content.Intent;

public final class SeekSegmentListener implements LyricAdapter.LyricLineListener {
    public final MainLandActivity activity;

    public SeekSegmentListener(MainLandActivity activity) {
        this.activity = activity;
    }

    public final int findIndexAt(int position, long startTime, long endTime) {
        Intent intent;
        if (this.activity.repeatMode == 1) {
            // Tapping the current segment returns without any broadcast.
            if (position - this.activity.segmentIndex == 0) {
                return 0;
            }

            intent = new Intent("seek_segment_index");
            // Midpoint of the line's range cast to int; for example, 1000 and 3000 give 2000.
            intent.putExtra("extra_play_segment_a_time", (int) ((startTime + endTime) / 2L));
        } else {
            LyricAdapter adatper = this.activity.lyricAdapter;
            LyricAdapter.LyricLine line = adatper.getLine(position);
            if (line != null) {
                // State 1 marks the tapped line as highlighted, and state 0 below clears the
                // previous one.
                line.state = 1;
                adatper.notifyItemChanged(position);
                // The old line is cleared when it exists, and currentIndex moves to the tapped line.
                if (adatper.currentIndex != position) {
                    line = adatper.getLine(adatper.currentIndex);
                    if (line != null) {
                        line.state = 0;
                        adatper.notifyItemChanged(adatper.currentIndex);
                    }
                    adatper.currentIndex = position;
                }
            }

            intent = new Intent("ActionSeekToTime");
            intent.putExtra("intent_extra_seek_time", startTime);
        }

        this.activity.sendBroadcast(intent);
        // Both branches return 0.
        return 0;
    }

    public final void onLineLongClick(int position) {
    }
}
