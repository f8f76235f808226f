/*
 * File-list menu with five fixed entries: find file, scan files, audio files only, video files
 * only, and all files, each with an icon. It builds its own list and adapter in the constructor
 * instead of calling setItems. Because the adapter's listener is this popup, taps arrive at
 * MenuPopup.onItemClick and reach the given listener as positions 0 to 4.
 */
package app.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class FindFileMenu extends MenuPopup {
    public FindFileMenu(Activity activity, MenuPopup.MenuItemListener listener) {
        super(activity, listener);
        RecyclerView view = this.contentView.findViewById(R.id.main_menu_view);
        view.setLayoutManager(new LinearLayoutManager(this.activity));
        this.items = new ArrayList();
        this.menuAdapter = new MenuAdapter(this.items, R.layout.pop_menu_list);
        view.setAdapter(this.menuAdapter);
        this.menuAdapter.listener = this;
        this.items.add(new MenuAdapter.MenuItem("查找文件", R.mipmap.icon_find));
        this.items.add(new MenuAdapter.MenuItem("扫描文件", R.mipmap.scan));
        this.items.add(new MenuAdapter.MenuItem("只看音频文件", R.mipmap.mp3));
        this.items.add(new MenuAdapter.MenuItem("只看视频文件", R.mipmap.movie));
        this.items.add(new MenuAdapter.MenuItem("全部文件 √", R.mipmap.documents));
    }
}
