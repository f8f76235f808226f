/*
 * Consumes a long press on an online file row by returning true, which keeps the row's click
 * listener from firing after it; no listener method is called.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class OnlineItemLongClickListener implements View.OnLongClickListener {
    public final OnlineFileAdapter adapter;

    public OnlineItemLongClickListener(OnlineFileAdapter adapter, int position) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        OnlineFileAdapter.OnlineFileClickListener l = adapter.listener;
        return true;
    }
}
