/*
 * Copies the row checkbox's checked state into the item's checkState as 1 or 0 on each click; the
 * item must be a PlayableFileItem or the cast throws.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemCheckClickListener implements View.OnClickListener {
    public final MediaFileAdapter.MediaFileViewHolder holder;
    public final MediaFileAdapter.MediaFileItem item;

    public ItemCheckClickListener(MediaFileAdapter.MediaFileViewHolder holder, MediaFileAdapter.MediaFileItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ((MediaFileAdapter.PlayableFileItem) item).checkState = holder.checkBox.isChecked() ? 1 : 0;
    }

}
