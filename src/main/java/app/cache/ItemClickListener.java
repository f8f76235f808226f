/*
 * Handles a tap on one playlist row. It reaches the download activity through the adapter's
 * selection listener, loads the group named at that row when such a group exists, and then marks
 * the row as selected in the adapter.
 */
package app.cache;

import android.view.View;

import com.example.ffmpeg_test.DownloadActivity;

import java.util.ArrayList;

import app.listener.DownloadActivityCallback;

public final class ItemClickListener implements View.OnClickListener {
    public final PlaylistAdapter adapter;
    public final int position;

    public ItemClickListener(PlaylistAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v)
    {
        // The cast throws ClassCastException if the adapter's listener is any other
        // SelectionListener.
        DownloadActivityCallback callback = (DownloadActivityCallback) adapter.selectionListener;
        DownloadActivity activity = callback.activity;
        if (position < activity.groupnames.size())
        {
            ArrayList<String> list = activity.groupnames;
            if (list != null && list.size() != 0)
                activity.loadGroup(activity.groupnames.get(position));
        }
        // Selection still runs for a position past the end of the group list, where no group is
        // loaded.
        callback.task.selectItem(position);
    }
}
