/*
 * Sends a click on a media row to the owning adapter listener's onItemMoreClick, passing the
 * clicked view and the position captured when the forwarder was made.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemClickForwarder implements View.OnClickListener {
    public final MediaFileAdapter owner;
    public final int position;

    @Override
    public final void onClick(View view) {
        MediaFileAdapter.OnItemActionListener listener = this.owner.listener;
        listener.onItemMoreClick(view, this.position);
    }

    public ItemClickForwarder(MediaFileAdapter callback, int position) {
        this.owner = callback;
        this.position = position;
    }

}
