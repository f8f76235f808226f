/*
 * Click handler for one menu row: it keeps the row position fixed at bind time and passes it to
 * the adapter's listener, which must be set before any click.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class AlbumClickListener implements View.OnClickListener {
    public final MenuAdapter adapter;
    public final int position;

    public AlbumClickListener(MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onItemClick(position);
    }
}
