/*
 * Turns a long press on a media row into a call to the adapter listener's onItemClick with the
 * stored position.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemLongClickForwarder implements View.OnLongClickListener {
    public final MediaFileAdapter owner;
    public final int position;

    @Override
    public final boolean onLongClick(View view) {
        MediaFileAdapter.OnItemActionListener listener = this.owner.listener;
        listener.onItemClick(view, this.position);
        // Returning true consumes the long press so no plain click follows.
        return true;
    }

    public ItemLongClickForwarder(MediaFileAdapter callback, int position) {
        this.owner = callback;
        this.position = position;
    }
}
