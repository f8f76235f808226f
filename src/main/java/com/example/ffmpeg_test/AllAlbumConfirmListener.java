/*
 * Refreshes the album list after a new album is created from the add-all-files dialog: on success
 * it clears and refills from the store, and on failure it leaves the list unchanged.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.AlbumDialogs;

public final class AllAlbumConfirmListener implements AlbumDialogs.AlbumCreateCallback
{
    public final AlbumListAdapter albumAdapter;

    public AllAlbumConfirmListener(AlbumListAdapter albumAdapter)
    {
        this.albumAdapter = albumAdapter;
    }

    @Override
    public void onAlbumCreated(boolean success)
    {
        if(success)
        {
            albumAdapter.clearItems();
            AlbumDialogs.addAlbumItems(albumAdapter, 0);
        }
    }
}
