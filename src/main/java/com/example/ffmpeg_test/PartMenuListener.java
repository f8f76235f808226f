/*
 * Runs the choice made in the popup that PartListListener opens for one part row. mark marks that
 * row in the adapter. remove deletes the part from the store through removePart, matched by file
 * path, start and end, and drops the row only when a record comes back. Any other tag leaves the
 * popup open.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

import com.example.ffmpeg_test.Util.PartListAdapter;
import com.example.ffmpeg_test.Util.SettingsStore;
import app.dialog.MenuPopup;

public final class PartMenuListener implements MenuPopup.MenuItemListener
{
    public final PartListListener listener;
    public final MenuPopup popup;
    /**
     * Index of the part row whose more button opened the popup, fixed when the popup was built.
     */
    public final int position;

    public PartMenuListener(PartListListener listener, MenuPopup popup, int position)
    {
        this.listener = listener;
        this.popup    = popup;
        this.position = position;
    }

    @Override
    public void onItemClick(int index)
    {
        MenuAdapter.MenuItem item = popup.getItem(index);
        // A null item maps to an empty tag, which reaches the final branch and returns without
        // dismissing.
        String tag = (item != null) ? item.tag : "";

        if(tag == "mark")
        {
            listener.adapter.markItem(position);
        }
        else if(tag == "remove")
        {
            PartListAdapter.PartItem part0 = listener.adapter.getItem(position);

            if(part0 != null)
            {
                // A null result counts as failure: the row stays and the failure message is shown.
                SettingsStore.RecentFileInfo info = listener.fragment.manager.removePart(listener.entry.name, part0.start, part0.end);

                if(info != null)
                    listener.adapter.removeItem(position);

                String showMsg = info != null ? "移除成功" : "移除失败";
                Toast.makeText(listener.fragment.getContext(), showMsg, Toast.LENGTH_SHORT).show();
            }
        }
        else
            return;

        // Reached only after mark or remove.
        popup.dismiss();
    }

    @Override
    public void onItemLongClick(int index)
    {
    }
}
