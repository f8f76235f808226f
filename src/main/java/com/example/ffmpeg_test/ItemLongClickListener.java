/*
 * Forwards a long press on a word row to the adapter's listener with its view and bound position,
 * and returns true so the press is consumed and no click follows.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final WordAdapter adapter;
    public final int position;

    public ItemLongClickListener(WordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        adapter.listener.onItemLongClick(view, position);
        return true;
    }
}
