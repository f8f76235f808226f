/*
 * Shows a two-item popup for one sentence row, with items tagged seek and del. Handling of the
 * chosen item is passed to a RecentMenuListener built with the activity, the popup and the row
 * position. The adapter's host is cast to ParseAIRecentActivity, so it must be one.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.dialog.MenuPopup;

import java.util.ArrayList;

public final class RecentItemMenuClick implements View.OnClickListener {
    public final SentenceAdapter owner;
    public final int position;

    public RecentItemMenuClick(SentenceAdapter recentSentenceAdapter, int i) {
        this.owner = recentSentenceAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        SentenceAdapter.SentenceHost recentSentenceAdapter = this.owner.host;
        int position = this.position;
        ParseAIRecentActivity recentActivity = (ParseAIRecentActivity) recentSentenceAdapter;
        MenuPopup popupMenu = new MenuPopup(recentActivity, null);
        ArrayList<MenuAdapter.MenuItem> arrayList = new ArrayList<>();
        arrayList.add(new MenuAdapter.MenuItem("跳转播放该句", "seek", 0));
        arrayList.add(new MenuAdapter.MenuItem("移除[长按]", "del", 0));
        popupMenu.setItems(arrayList);
        // Sized like the other popups: 160 wide and 45.5 high per item, so 91 here.
        popupMenu.setSize(160.0f, ((float) arrayList.size()) * 45.5f);
        popupMenu.listener = new RecentMenuListener(recentActivity, popupMenu, position);
        popupMenu.showAsDropDown(view);
    }
}
