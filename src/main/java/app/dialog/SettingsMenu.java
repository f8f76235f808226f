/*
 * Menu with a single settings entry at position 0; it builds its own list and adapter and passes
 * taps through MenuPopup to the given listener.
 */
package app.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SettingsMenu extends MenuPopup {
    public SettingsMenu(Activity activity, MenuPopup.MenuItemListener listener) {
        super(activity, listener);
        RecyclerView view = this.contentView.findViewById(R.id.main_menu_view);
        view.setLayoutManager(new LinearLayoutManager(this.activity));
        this.items = new ArrayList();
        this.menuAdapter = new MenuAdapter(this.items, R.layout.pop_menu_list);
        view.setAdapter(this.menuAdapter);
        this.menuAdapter.listener = this;
        this.items.add(new MenuAdapter.MenuItem("设置", R.mipmap.icon_set));
    }
}
