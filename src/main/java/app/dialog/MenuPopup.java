/*
 * Popup list menu built on BasePopup: a RecyclerView in the main_menu layout shows MenuAdapter
 * items, and this popup is the adapter's listener. It forwards clicks and long clicks by position
 * to its own MenuItemListener. Callers either pass a list to setItems or, as the subclasses do,
 * fill items and menuAdapter themselves. items must be set before updateItemText or getItem is
 * used.
 */
package app.dialog;

import android.app.Activity;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public class MenuPopup extends BasePopup implements MenuAdapter.MenuItemListener {
    public MenuAdapter menuAdapter;
    /**
     * The raw list shared with menuAdapter; positions reported by the adapter refer to this list.
     */
    public ArrayList items;
    public MenuItemListener listener;

    public interface MenuItemListener {
        void onItemLongClick(int position);

        void onItemClick(int position);
    }

    /**
     * Each call builds a fresh list and adapter and copies every entry's title, tag and icon, so
     * later changes to the passed list do not reach the menu; an empty list gives an empty menu.
     */
    public final void setItems(ArrayList<MenuAdapter.MenuItem> data) {

        RecyclerView view = this.contentView.findViewById(R.id.main_menu_view);
        view.setLayoutManager(new LinearLayoutManager(this.activity));
        this.items = new ArrayList();
        MenuAdapter adp = new MenuAdapter(this.items, R.layout.pop_menu_list);
        view.setAdapter(adp);
        adp.listener = this;
        this.menuAdapter = adp;
        if (data.size() > 0) {
            for (MenuAdapter.MenuItem item : data) {
                this.items.add(new MenuAdapter.MenuItem(item.title, item.tag, item.iconRes));
            }
        }
    }

    public final void updateItemText(int position, String text) {

        // Out-of-range positions are ignored; a valid one changes the title in place and redraws
        // the whole list.
        if (position < this.items.size() && position >= 0) {
            ((MenuAdapter.MenuItem) this.items.get(position)).title = text;
            this.menuAdapter.notifyDataSetChanged();
        }

    }

    public MenuPopup(Activity activity, MenuPopup.MenuItemListener listener) {
        super(activity, R.layout.main_menu);
        // May be null; clicks are then dropped.
        this.listener = listener;
    }

    @Override
    public final void onItemClick(int position) {
        Log.d("12345", "onItemClick: " + position);
        if (this.listener != null) {
            this.listener.onItemClick(position);
        }
    }

    @Override
    public final void onItemLongClick(int position) {
        if (this.listener != null) {
            this.listener.onItemLongClick(position);
        }
    }


    /**
     * Returns 0 while no items list exists yet.
     */
    public final int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Returns null for a negative or too large position, e.g. position 3 in a three-item menu.
     */
    public final MenuAdapter.MenuItem getItem(int position) {
        return position >= 0 && position < this.items.size() ? (MenuAdapter.MenuItem) this.items.get(position) : null;
    }
}
