/*
 * Forwards a tap on a word row to the listener's onItemMoreClick, with the view and the position
 * fixed at bind time; the adapter's listener must be set.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemDescClickListener implements View.OnClickListener {
    public final WordAdapter adapter;
    public final int position;

    public ItemDescClickListener(WordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onItemMoreClick(view, position);
    }
}
