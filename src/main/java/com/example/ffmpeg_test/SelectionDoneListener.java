/*
 * After a new album is created, reloads the album dialog's list so the new album appears. A false
 * result leaves the list as it is.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.AlbumDialogs;

final class SelectionDoneListener implements AlbumDialogs.AlbumCreateCallback {
    private final AlbumListAdapter adapter;

    SelectionDoneListener(AlbumListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAlbumCreated(boolean done) {
        if (done) {
            adapter.clearItems();
            AlbumDialogs.addAlbumItems(adapter, 0);
        }
    }
}
