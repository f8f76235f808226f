/*
 * Click handler with an empty body; setting any click listener makes a view clickable, which is
 * how this one consumes the tap.
 */
package com.example.ffmpeg_test;

import android.view.View;

/** 空点击事件监听器, 防止穿透 */
public final class ViewClickGuard implements View.OnClickListener {
    public final UserListAdapter owner;

    public ViewClickGuard(UserListAdapter owner, int position) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
