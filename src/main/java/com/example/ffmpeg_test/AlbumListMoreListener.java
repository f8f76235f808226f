/*
 * Shows a one-item drop-down menu beside the tapped view on the album list screen. Choosing the
 * item reveals the panel_new_album panel. The popup is built, given its listener and items, sized,
 * then shown, and any click or long click dismisses it.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.dialog.MenuPopup;

import java.util.ArrayList;

public final class AlbumListMoreListener implements View.OnClickListener {
    public final AlbumListActivity activity;

    public AlbumListMoreListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        final MenuPopup popup = new MenuPopup(this.activity, null);
        ArrayList items = new ArrayList();
        items.add(new MenuAdapter.MenuItem("新建合集", "create", R.mipmap.new_album));
        popup.listener = new MenuPopup.MenuItemListener() {
            public final void onItemClick(int position) {
                if (position == 0) {
                    AlbumListMoreListener.this.activity.findViewById(R.id.panel_new_album).setVisibility(View.VISIBLE);
                }

                popup.dismiss();
            }

            public final void onItemLongClick(int position) {
                popup.dismiss();
            }
        };
        popup.setItems(items);
        float w = 80.0F * 2.0F;
        // 160 wide and 45.5 per item, so the single create entry gives a 45.5-tall popup.
        popup.setSize(w, 22.75F * items.size() * 2.0F);
        popup.showAsDropDown(view);
    }
}
