/*
 * After a successful album creation, clears the picker's adapter and refills it from AlbumDialogs
 * so the new album appears; a failure leaves the list as it was.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.AlbumDialogs;

public final class RefreshOnConfirm implements AlbumDialogs.AlbumCreateCallback {
    public final AlbumListAdapter adapter;

    @Override
    public final void onAlbumCreated(boolean success) {
        if (success) {
            this.adapter.clearItems();
            AlbumDialogs.addAlbumItems(this.adapter, 0);
        }
    }

    public RefreshOnConfirm(AlbumListAdapter albumListAdapter) {
        this.adapter = albumListAdapter;
    }

}
