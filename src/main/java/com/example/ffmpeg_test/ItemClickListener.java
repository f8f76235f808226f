/*
 * Forwards a click on a word row to the adapter's listener, passing the clicked view and the
 * position captured when the row was bound.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final WordAdapter adapter;
    public final int position;

    public ItemClickListener(WordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onItemClick(view, position);
    }
}
