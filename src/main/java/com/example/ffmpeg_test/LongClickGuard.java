/*
 * Swallows long presses on a row: returning true consumes each event, so no further long-click
 * handling follows for that view.
 */
package com.example.ffmpeg_test;

import android.view.View;

/** 空长按事件监听器, 防止穿透 */
public final class LongClickGuard implements View.OnLongClickListener {
    public final UserListAdapter owner;

    public LongClickGuard(UserListAdapter owner, int position) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
