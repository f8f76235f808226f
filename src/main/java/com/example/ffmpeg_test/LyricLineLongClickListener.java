/*
 * Reports a long press on a lyric line to the adapter's listener when one is set, passing the
 * bind-time position; it returns true either way, so the press is consumed even without a
 * listener.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class LyricLineLongClickListener implements View.OnLongClickListener {
    public final LyricAdapter adapter;
    public final int position;

    public LyricLineLongClickListener(LyricAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        LyricAdapter.LyricLineListener listener = adapter.listener;
        if (listener != null) {
            listener.onLineLongClick(position);
        }
        return true;
    }
}
