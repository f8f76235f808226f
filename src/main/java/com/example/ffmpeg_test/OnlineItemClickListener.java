/*
 * Forwards a row tap to the adapter's listener with the bind-time position and does nothing when
 * no listener is set; the listener is cast to OnlineFileActivity, so any other implementation
 * throws ClassCastException.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class OnlineItemClickListener implements View.OnClickListener {
    public final OnlineFileAdapter adapter;
    public final int position;

    public OnlineItemClickListener(OnlineFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        OnlineFileAdapter.OnlineFileClickListener l = adapter.listener;
        if (l != null) {
            ((OnlineFileActivity) l).onItemClick(view, position);
        }
    }
}
