/*
 * Refreshes an album list after the new-album dialog reports back: on success the adapter is
 * cleared and refilled from the store through addAlbumItems, and on failure the list stays as it
 * is.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.AlbumDialogs;

public final class AlbumConfirmListener implements AlbumDialogs.AlbumCreateCallback
{
    public final AlbumListAdapter albumAdapter;

    public AlbumConfirmListener(AlbumListAdapter albumAdapter)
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
