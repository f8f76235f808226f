/*
 * Same steps as AlbumAddListener; FileListFragment uses it for the add-all-files action, passing
 * the path of every row in its list.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.SettingsStore;
import app.dialog.BaseDialog;

import java.util.ArrayList;

public final class AllAlbumAddListener implements AlbumListAdapter.AlbumItemListener
{
    public final AlbumListAdapter albumAdapter;
    public final ArrayList paths;
    public final Context context;
    public final BaseDialog dialog;

    public AllAlbumAddListener(AlbumListAdapter albumAdapter, ArrayList paths, Context context, BaseDialog dialog)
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
     * A count above zero from addToAlbum shows the success message and closes the dialog; zero
     * keeps it open so another album can be picked.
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
