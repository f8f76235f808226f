/*
 * Handles taps in the segments dialog that FileListFragment opens in mode 3. A row tap selects and
 * redraws that row, broadcasts FileListAction with the file path (adding the no-back flag when the
 * switch is off), then broadcasts ActionMarkSegAB with the segment's start and end. The more
 * button opens a popup handled by SegmentMenuListener.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.Util.PartListAdapter;
import app.dialog.MenuPopup;

import java.util.ArrayList;
import java.util.Objects;

public final class SegmentListListener implements PartListAdapter.PartListActionListener
{
    public final FileListFragment fragment;
    public final PartListAdapter  adapter;
    public final MediaFileAdapter.MediaFileItem entry;
    /**
     * The checked state of this switch is read on every row tap.
     */
    public final Switch switchView;

    public SegmentListListener(FileListFragment fragment, PartListAdapter adapter, MediaFileAdapter.MediaFileItem entry,
                        Switch switchView)
    {
        this.fragment   = fragment;
        this.adapter    = adapter;
        this.entry      = entry;
        this.switchView = switchView;
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onItemClick(int position)
    {
        adapter.select(position);
        adapter.notifyItemChanged(position);

        String lastPath = fragment.manager.getString("last_file");
        boolean m = Objects.equals(lastPath, entry.name);

        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", entry.name);

        // With the switch off, intent_extra_file_action_no_back is set to 1; with it on, the extra
        // is left out.
        if(!switchView.isChecked())
            intent.putExtra("intent_extra_file_action_no_back", 1);

        fragment.context.sendBroadcast(intent);

        // Sent after the file broadcast, using the same extra names for start and end that
        // ActionSetAB uses.
        Intent aBIntent = new Intent("ActionMarkSegAB");
        aBIntent.putExtra("intent_extra_set_aba", adapter.getItem(position).start);
        aBIntent.putExtra("intent_extra_set_abb", adapter.getItem(position).end);
        fragment.context.sendBroadcast(aBIntent);
    }

    @Override
    public void onItemMoreClick(View view, final int position)
    {
        MenuPopup popup = new MenuPopup(fragment.getActivity(), null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();

        popup.setItems(items);
        popup.setSize(80, items.size() * 45.5f);
        // The menu listener keeps this position, so its actions apply to the row whose button was
        // pressed.
        popup.listener = new SegmentMenuListener(this, popup, position);
        // The height is 40 per item plus 10, capped at 600 plus 10 once there are more than 15
        // items; for example, 3 items give 80 by 130.
        int h = items.size() * 40;
        if(items.size() > 15) h = 600;
        popup.setSize(80, h + 10);

        // Rows from index 4 onward open the popup centered on screen; the first four open it as a
        // drop-down under the tapped view.
        if(position >= 4)
            popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        else
            popup.showAsDropDown(view);
    }
}
