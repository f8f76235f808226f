/*
 * Feeds a RecyclerView with sentence entries, each row showing a title and its text and, when a
 * source path is set, the bracketed file name. Rows are bound by position from the public items
 * list. Every bind attaches new more-button, click and long-click listeners that hold this adapter
 * and that position. The long-click handler reaches the screen through the host field.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public final class SentenceAdapter extends RecyclerView.Adapter {
    public static final class SentenceItem {
        public String title;
        public String filePath;
        public String content;
        /**
         * Only a value above zero makes the long-click handler also request a seek.
         */
        public long seekTime;

        public SentenceItem(String title, String path, String content, long seekTime) {
            this.title = title;
            this.filePath = path;
            this.content = content;
            this.seekTime = seekTime;
        }
    }

    /**
     * Declares no methods; the long-click handler casts the host to its activity type.
     */
    public interface SentenceHost {
    }

    public static final class SentenceViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView fileNameView;
        public View moreButton;


        /**
         * Each lookup runs once per holder; the inflated layout must provide all four ids, or the
         * fields stay null and binding fails.
         */
        public SentenceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sentence);
            contentView = itemView.findViewById(R.id.content);
            fileNameView = itemView.findViewById(R.id.sentence_file);
            moreButton = itemView.findViewById(R.id.btn_item_more);
        }
    }

    public ArrayList<SentenceItem> items = new ArrayList<>();
    public int itemLayoutRes = R.layout.sentence_content_view;
    public SentenceHost host;

    public SentenceAdapter() {
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutRes, parent, false);
        return new SentenceViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SentenceViewHolder holder = (SentenceViewHolder) viewHolder;
        SentenceItem item = this.items.get(position);

        holder.titleView.setText(item.title);
        // A null or empty path hides the file name; otherwise only the last path segment is shown,
        // so a path ending in /music/a.mp3 shows [a.mp3].
        if (item.filePath != null && item.filePath.length() > 0) {
            try {
                File currentFile = new File(item.filePath);
                String fileName = currentFile.getName();
                holder.fileNameView.setText("[" + fileName + "]");
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.fileNameView.setVisibility(View.VISIBLE);
        } else {
            holder.fileNameView.setVisibility(View.GONE);
        }
        holder.contentView.setText(item.content);
        // Listeners are rebuilt on every bind so the captured position follows the row's current
        // slot.
        holder.moreButton.setOnClickListener(new RecentItemMenuClick(this, position));
        holder.itemView.setOnClickListener(new RecentItemClick(this, position));
        holder.itemView.setOnLongClickListener(new SentenceLongClickListener(this, position));
    }

    /**
     * Throws for a position outside the list, as ArrayList.get does.
     */
    public final SentenceItem getItem(int pos) {
        return items.get(pos);
    }
}
