package com.example.ffmpeg_test;

import android.view.View;

/**
 * Hands the row's Click on to the album list's listener.
 */
public final class AlbumItemClickForwarder implements View.OnClickListener {
    public final AlbumListAdapter owner;
    public final int position;

    public AlbumItemClickForwarder(AlbumListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // position is fixed when this forwarder is made, so a new forwarder is needed whenever
        // rows move.
        owner.itemListener.onItemClick(view, position);
    }
}
