/*
 * Long-press handler for a lyric text view. It reports the row position, fixed when the row was
 * bound, to the adapter's LyricLineListener if one is set.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class LyricTextLongClick implements View.OnLongClickListener {
    public final LyricAdapter adapter;
    public final int position;

    public LyricTextLongClick(LyricAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onLineLongClick(this.position);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
