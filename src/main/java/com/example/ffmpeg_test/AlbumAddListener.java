/*
 * Adds a fixed list of file paths to the album whose more button is tapped in an album list
 * dialog, shows the result in a toast, and closes the dialog only on success; plain taps and long
 * presses do nothing.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.SettingsStore;
import app.dialog.BaseDialog;

import java.util.ArrayList;

public final class AlbumAddListener implements AlbumListAdapter.AlbumItemListener
{
    public final AlbumListAdapter albumAdapter;
    public final ArrayList paths;
    public final Context context;
    public final BaseDialog dialog;

    public AlbumAddListener(AlbumListAdapter albumAdapter, ArrayList paths, Context context, BaseDialog dialog)
    {
        this.albumAdapter   = albumAdapter;
        this.paths          = paths;
        this.context        = context;
        this.dialog         = dialog;
    }

    public void onItemClick(View view, int position)
    {
    }

    public void onItemLongClick(View view, int position)
    {
    }

    /**
     * The album is looked up by its name at position, and any count above zero from addToAlbum
     * counts as success, so 1 of 3 paths added still closes the dialog.
     */
    public void onMoreClick(View view, int position)
    {
        String list  = albumAdapter.getItem(position).name;
        SettingsStore manager = SettingsStore.getInstance();

        int sucCount = manager.addToAlbum(list, paths);

        String msg = sucCount > 0 ? "添加成功" : "添加失败";
        // context must be an Activity, or this cast throws ClassCastException.
        Toast.makeText((Activity)context, msg, Toast.LENGTH_SHORT).show();

        if(sucCount > 0)
            dialog.dismiss();
    }
}
