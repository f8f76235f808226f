/*
 * Opens a two-item popup that changes the lyric text size through LyricModeActivity's adapter. A
 * tap on the first item steps all lines up by one and a tap on the second steps them down by one.
 * A long press on either resets them to the fixed 15 sp. After any change it broadcasts an
 * ActionFontSizeChange intent, and the popup closes in every case.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

import app.dialog.MenuPopup;

import java.util.ArrayList;

public final class LyricFontMenuClick implements View.OnClickListener {
    public final LyricModeActivity activity;

    public LyricFontMenuClick(LyricModeActivity lyricModeActivity) {
        this.activity = lyricModeActivity;
    }

    @Override
    public final void onClick(View view) {
        final MenuPopup menuPopup = new MenuPopup(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> arrayList = new ArrayList<>();
        arrayList.add(new MenuAdapter.MenuItem("字幕大 长按复原", "zoom_out_lyric", R.mipmap.icon_add));
        arrayList.add(new MenuAdapter.MenuItem("字幕小 长按复原", "zoom_in_lyric", R.mipmap.no_ab_repeat));
        menuPopup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int i) {
                MenuAdapter.MenuItem item = menuPopup.getItem(i);
                // If the item comes back null, the tag stays empty, so no size change runs and the
                // popup still closes.
                String tag = "";
                if (item != null) {
                    tag = item.tag;
                }
                if (tag == "zoom_out_lyric") {
                    // Nothing is changed or broadcast while the activity has no adapter.
                    if (LyricFontMenuClick.this.activity.lyricAdapter != null) {
                        LyricFontMenuClick.this.activity.lyricAdapter.applyTextSize(1);
                        LyricFontMenuClick.this.activity.sendBroadcast(new Intent("ActionFontSizeChange"));
                    }
                } else if (tag == "zoom_in_lyric" && LyricFontMenuClick.this.activity.lyricAdapter != null) {
                    LyricFontMenuClick.this.activity.lyricAdapter.applyTextSize(-1);
                    LyricFontMenuClick.this.activity.sendBroadcast(new Intent("ActionFontSizeChange"));
                }
                menuPopup.dismiss();
            }

            @Override
            public final void onItemLongClick(int i) {
                MenuAdapter.MenuItem item = menuPopup.getItem(i);
                String tag = "";
                if (item != null) {
                    tag = item.tag;
                }
                if (tag == "zoom_out_lyric") {
                    if (LyricFontMenuClick.this.activity.lyricAdapter != null) {
                        LyricFontMenuClick.this.activity.lyricAdapter.applyTextSize(0);
                        LyricFontMenuClick.this.activity.sendBroadcast(new Intent("ActionFontSizeChange"));
                    }
                } else if (tag == "zoom_in_lyric" && LyricFontMenuClick.this.activity.lyricAdapter != null) {
                    LyricFontMenuClick.this.activity.lyricAdapter.applyTextSize(0);
                    LyricFontMenuClick.this.activity.sendBroadcast(new Intent("ActionFontSizeChange"));
                }
                menuPopup.dismiss();
            }
        };
        menuPopup.setItems(arrayList);
        // The height grows by 45.5 per item, giving 91 for these two; the width stays 160.
        menuPopup.setSize(160.0f, ((float) arrayList.size()) * 45.5f);
        menuPopup.showAsDropDown(view);
    }
}
