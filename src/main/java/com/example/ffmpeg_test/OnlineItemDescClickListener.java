/*
 * Treats a tap on a row's description like a tap on the row itself: the bind-time position goes to
 * onItemClick on the listener cast to OnlineFileActivity, and nothing happens without a listener.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class OnlineItemDescClickListener implements View.OnClickListener {
    public final OnlineFileAdapter adapter;
    public final int position;

    public OnlineItemDescClickListener(OnlineFileAdapter adapter, int position) {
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
