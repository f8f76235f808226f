/*
 * Shows a drop-down menu of three file actions under the clicked view and, when one is picked,
 * broadcasts a matching action to the rest of the app. The chosen item's tag decides which action
 * is sent. Each broadcast carries the activity's selected tab position plus one as its parameter,
 * and the popup is then dismissed.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

import app.dialog.MenuPopup;

import java.util.ArrayList;

public final class FileMenuClickListener implements View.OnClickListener {
    public final RecentFileActivity activity;

    public FileMenuClickListener(RecentFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MenuPopup popup = new MenuPopup(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("多选文件", "mul_sel", 0));
        items.add(new MenuAdapter.MenuItem("所选文件加入合集", "add", 0));
        items.add(new MenuAdapter.MenuItem("全部文件加入合集", "add_all", 0));
        popup.setItems(items);
        // A first size is set here from the local list; it is set again below with width 160,
        // after the listener is attached.
        popup.setSize(80.0f, items.size() * 45.5f);
        popup.listener = new MenuPopup.MenuItemListener() {

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemClick(int position) {
                // A missing item yields an empty tag, which matches no branch, so nothing is sent
                // and the popup stays open.
                MenuAdapter.MenuItem item = popup.getItem(position);
                String tag;
                if (item != null) {
                    tag = item.tag;
                } else {
                    tag = "";
                }
                // Tags are compared by reference against the same literals used to build the menu
                Intent intent;
                if (tag == "mul_sel") {
                    intent = new Intent("MultiFileSel");
                    // The tab index is shifted by one, so the first tab, at position 0, is sent as
                    // 1.
                    intent.putExtra("intent_extra_param", FileMenuClickListener.this.activity.tabLayout.getSelectedTabPosition() + 1);
                    FileMenuClickListener.this.activity.sendBroadcast(intent);
                    popup.dismiss();
                } else if (tag == "add") {
                    intent = new Intent("MultiFileAddAlbum");
                    intent.putExtra("intent_extra_param", FileMenuClickListener.this.activity.tabLayout.getSelectedTabPosition() + 1);
                    FileMenuClickListener.this.activity.sendBroadcast(intent);
                    popup.dismiss();
                } else if (tag == "add_all") {
                    intent = new Intent("AllFileAddAlbum");
                    intent.putExtra("intent_extra_param", FileMenuClickListener.this.activity.tabLayout.getSelectedTabPosition() + 1);
                    FileMenuClickListener.this.activity.sendBroadcast(intent);
                    popup.dismiss();
                }
            }
        };
        int itemCount = popup.getItemCount();
        // Height grows with the count the popup reports: the three items here give 3 × 45.5 =
        // 136.5.
        popup.setSize(160.0f, itemCount * 45.5f);
        popup.showAsDropDown(v);
    }
}
