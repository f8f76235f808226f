package com.example.ffmpeg_test;

import android.view.View;

/**
 * Hands the row's LongClick on to the album list's listener.
 */
public final class AlbumItemLongClickForwarder implements View.OnLongClickListener {
    public final AlbumListAdapter owner;
    public final int position;

    public AlbumItemLongClickForwarder(AlbumListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click follows it. position is fixed when
        // this forwarder is made.
        owner.itemListener.onItemLongClick(view, position);
        return true;
    }
}
