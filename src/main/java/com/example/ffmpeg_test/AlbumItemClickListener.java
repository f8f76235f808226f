/*
 * Adds a fixed list of files to whichever album the user picks in the album dialog, and closes
 * that dialog once the store reports success. Only the more-button tap does anything; plain taps
 * and long taps are ignored.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.ArrayList;

import app.dialog.BaseDialog;

final class AlbumItemClickListener implements AlbumListAdapter.AlbumItemListener {
    private final AlbumListAdapter adapter;
    private final ArrayList files;
    private final Context activity;
    private final BaseDialog dialog;

    public AlbumItemClickListener(AlbumListAdapter adapter, ArrayList files, Context activity, BaseDialog dialog) {
        this.adapter = adapter;
        this.files = files;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, int index) {

    }

    @Override
    public void onItemLongClick(View view, int index) {

    }

    @Override
    public void onMoreClick(View view, int index) {
        String albumName = this.adapter.getItem(index).name;

        SettingsStore settingsStore = SettingsStore.getInstance();
        // addToAlbum returns a count, and any value above zero counts as success. A result of 0
        // shows the failure toast and leaves the dialog open.
        int result = settingsStore.addToAlbum(albumName, this.files);
        Toast.makeText((Activity) this.activity, result > 0 ? "添加成功" : "添加失败", Toast.LENGTH_SHORT).show();
        if (result > 0) {
            dialog.dismiss();
        }
    }
}
