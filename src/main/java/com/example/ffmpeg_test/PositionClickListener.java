/*
 * Passes a click on one lyric row to the owning adapter's listener as findIndexAt(position,
 * startTime, endTime), then sets the adapter's searchFrom to -1.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final int position;
    public final LyricAdapter owner;

    public PositionClickListener(LyricAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            LyricAdapter.LyricLine line = owner.getLine(position);
            // With no listener, or no line at this position, the click does nothing.
            if (line != null) {
                owner.listener.findIndexAt(position, line.startTime, line.endTime);
                owner.searchFrom = -1;
            }
        }
    }

}
