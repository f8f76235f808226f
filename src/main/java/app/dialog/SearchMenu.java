/*
 * Menu with four fixed entries: search, multi-select, add the selected files to a collection, and
 * sort by duration. It builds its own list and adapter, and taps reach the given listener through
 * MenuPopup as positions 0 to 3.
 */
package app.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SearchMenu extends MenuPopup {
    public SearchMenu(Activity activity, MenuPopup.MenuItemListener listener) {
        super(activity, listener);
        RecyclerView view = this.contentView.findViewById(R.id.main_menu_view);
        view.setLayoutManager(new LinearLayoutManager(this.activity));
        this.items = new ArrayList();
        this.menuAdapter = new MenuAdapter(this.items, R.layout.pop_menu_list);
        view.setAdapter(this.menuAdapter);
        this.menuAdapter.listener = this;
        this.items.add(new MenuAdapter.MenuItem("搜索", R.mipmap.icon_find));
        this.items.add(new MenuAdapter.MenuItem("多选", R.mipmap.icon_mul_sel));
        this.items.add(new MenuAdapter.MenuItem("所选文件加入合集", R.mipmap.new_album));
        this.items.add(new MenuAdapter.MenuItem("按时长排序", R.mipmap.icon_sort));
    }
}
