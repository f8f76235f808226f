/*
 * Runs the choice made in the popup that SegmentListListener opens for one segment row. mark marks
 * that row. remove asks the store's removeSegment to delete the segment by file path, start and
 * end, shows a message based on the returned code and drops the row. Any other tag leaves the
 * popup open.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

import com.example.ffmpeg_test.Util.PartListAdapter;
import app.dialog.MenuPopup;

public final class SegmentMenuListener implements MenuPopup.MenuItemListener
{
    public final SegmentListListener listener;
    public final MenuPopup popup;
    public final int position;

    public SegmentMenuListener(SegmentListListener listener, MenuPopup popup, int position)
    {
        this.listener = listener;
        this.popup    = popup;
        this.position = position;
    }

    @Override
    public void onItemClick(int index)
    {
        MenuAdapter.MenuItem item = popup.getItem(index);
        // A null item becomes an empty tag, which reaches the final branch and returns without
        // dismissing.
        String tag = (item != null) ? item.tag : "";

        if(tag == "mark")
        {
            listener.adapter.markItem(position);
        }
        else if(tag == "remove")
        {
            PartListAdapter.PartItem selectedPart = listener.adapter.getItem(position);

            if(selectedPart != null)
            {
                // removeSegment reports through an int: 0 shows the success message, and any other
                // value shows the failure message.
                int info = listener.fragment.manager.removeSegment(listener.entry.name, selectedPart.start, selectedPart.end);

                String showMsg = info == 0 ? "移除成功" : "移除失败";
                Toast.makeText(listener.fragment.getContext(), showMsg, Toast.LENGTH_SHORT).show();

                listener.adapter.removeItem(position);
            }
        }
        else
            return;

        // Only mark and remove reach this dismiss.
        popup.dismiss();
    }

    @Override
    public void onItemLongClick(int index)
    {
    }
}
