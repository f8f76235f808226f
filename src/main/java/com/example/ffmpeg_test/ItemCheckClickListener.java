package com.example.ffmpeg_test;

import android.view.View;

/**
 * Copies the checkbox state onto the item as 1 or 0. This only works when the item is a
 * PlayableFileItem; otherwise the cast throws.
 */
public final class ItemCheckClickListener implements View.OnClickListener {
    public final FileListAdapter.MediaFileViewHolder holder;
    public final FileListAdapter.MediaFileItem item;

    public ItemCheckClickListener(FileListAdapter.MediaFileViewHolder holder, FileListAdapter.MediaFileItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ((FileListAdapter.PlayableFileItem) item).checkState = holder.checkBox.isChecked() ? 1 : 0;
    }

}
