package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.AlbumDialogs;

/**
 * Refreshes an album picker after the new-album dialog reports back: on success it empties the
 * adapter and refills it through AlbumDialogs starting at 0, and on failure it leaves the list as
 * it is.
 */
public final class AlbumSelectCallbackImpl implements AlbumDialogs.AlbumCreateCallback {
    public final AlbumListAdapter albumAdapter;

    public AlbumSelectCallbackImpl(AlbumListAdapter albumAdapter) {
        this.albumAdapter = albumAdapter;
    }

    @Override
    public final void onAlbumCreated(boolean success) {
        if (success) {
            albumAdapter.clearItems();
            AlbumDialogs.addAlbumItems(albumAdapter, 0);
        }
    }
}
