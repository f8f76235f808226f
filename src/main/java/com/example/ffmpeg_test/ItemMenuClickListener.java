/*
 * Opens a popup menu under the clicked row's view. Its items depend on the activity's user type
 * and loading flag, and choices are handled by a UserMenuItemListener bound to the same row
 * position.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;
import java.util.Objects;

import app.dialog.MenuPopup;

/** 右键菜单点击事件监听器 */
public final class ItemMenuClickListener implements View.OnClickListener {
    public final UserListAdapter owner;
    public final int position;

    public ItemMenuClickListener(UserListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's itemListener must be the UserListActivity itself, or this cast throws.
        UserListActivity activity = (UserListActivity) owner.itemListener;
        MenuPopup menu = new MenuPopup(activity, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        // Only the types "user", "ios_user" and "order" get items; for any other type the list
        // stays empty and no menu is shown.
        if (Objects.equals(activity.userType, "user") || Objects.equals(activity.userType, "ios_user") || Objects.equals(activity.userType, "order")) {
            items.add(new MenuAdapter.MenuItem("设置vip", "vip", 0));
            items.add(new MenuAdapter.MenuItem("备注", "mark", 0));
            // The delete entry is left out while the activity is loading.
            if (!activity.loading)
                items.add(new MenuAdapter.MenuItem("删除", "del", 0));
        }
        if (items.size() > 0) {
            menu.setItems(items);
            // Height grows by 45.5 per item, so three items give 136.5 and two give 91, while the
            // width stays 160.
            menu.setSize(160, (items.size()*45.5f));
            menu.listener = new UserMenuItemListener(activity, menu, position);
            menu.showAsDropDown(v);
        }
    }
}
