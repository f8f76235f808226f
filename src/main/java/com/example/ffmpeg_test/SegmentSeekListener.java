/*
 * Turns a tapped lyric line's time range into a seek request, broadcasting the midpoint of that
 * range through the activity's broadcast manager.
 */
package com.example.ffmpeg_test;

import android.content.Intent;

public final class SegmentSeekListener implements LyricAdapter.LyricLineListener {
    public final LyricModeActivity activity;

    public SegmentSeekListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLineLongClick(int pos) {
        //do nothing
    }

    @Override
    public int findIndexAt(int clickId, long startTime, long endTime) {
        Intent intent = new Intent("seek_segment_index");
        // The sum is cast to int before halving: start 1000 and end 3000 give 2000.
        int time = (int) (startTime + endTime) / 2;
        intent.putExtra("extra_play_segment_a_time", time);
        this.activity.broadcastManager.sendBroadcast(intent);
        return 0;
    }
}
