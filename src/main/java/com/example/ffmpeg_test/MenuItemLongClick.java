/*
 * Forwards a long press on a menu row to the adapter's listener, with the position captured at
 * bind time, and consumes the event; the listener must already be set.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class MenuItemLongClick implements View.OnLongClickListener {
    public final MenuAdapter adapter;
    public final int position;

    public MenuItemLongClick(MenuAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.adapter.listener.onItemLongClick(this.position);
        return true;
    }
}
