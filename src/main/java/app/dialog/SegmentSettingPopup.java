/*
 * Popup listing three segment actions in a RecyclerView: undo a removed break, expand both sides
 * (long press shrinks), and reset all break points. Clicks and long clicks come from the adapter
 * by position and are turned into SegmentAction values by ordinal before they reach the listener.
 */
package app.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SegmentSettingPopup extends BasePopup implements MenuAdapter.MenuItemListener {

    public ArrayList items;
    public MenuAdapter adapter;
    public SegmentSettingPopup.SegmentActionListener listener;

    public SegmentSettingPopup(Activity activity, SegmentSettingPopup.SegmentActionListener listener) {
        super(activity, R.layout.segment_setting);
        RecyclerView view = this.contentView.findViewById(R.id.more_seg_menu_view);
        view.setLayoutManager(new LinearLayoutManager(this.activity));
        this.items = new ArrayList();
        this.adapter = new MenuAdapter(this.items, R.layout.pop_item_list);
        view.setAdapter(this.adapter);
        this.adapter.listener = this;
        this.listener = listener;
        this.items.add(new MenuAdapter.MenuItem("撤销移除断句", R.mipmap.reset_ab));
        this.items.add(new MenuAdapter.MenuItem("左右扩张 <--> 长按收缩", R.mipmap.icon_ex_outside));
        this.items.add(new MenuAdapter.MenuItem("重置全部断点[慎用 长按]", R.mipmap.reset_ab));
        view.removeAllViews();
    }

    @Override
    public final void onItemClick(int position) {
        if (this.listener != null) {
            // Position maps to enum order: 0 is CancelRemove, 1 is Expand and 2 is ResetSeg.
            this.listener.onSegmentClick(SegmentAction.values()[position]);
        }

    }

    @Override
    public final void onItemLongClick(int position) {
        if (this.listener != null) {
            this.listener.onSegmentLongClick(SegmentAction.values()[position]);
        }

    }

    public interface SegmentActionListener {
        void onSegmentClick(SegmentSettingPopup.SegmentAction action);

        void onSegmentLongClick(SegmentSettingPopup.SegmentAction action);
    }

    /**
     * The ordinals must match the row order set in the constructor; Leave has no matching row
     * among the three added there.
     */
    public static enum SegmentAction {
        CancelRemove,
        Expand,
        ResetSeg,
        Leave;
    }
}
