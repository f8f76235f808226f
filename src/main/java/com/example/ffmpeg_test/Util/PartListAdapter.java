package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.R;

import java.util.ArrayList;

/**
 * The A-B parts or favourite segments of one file: a row each with its times; a tap plays it, the
 * more button opens its menu. The current row is highlighted and rows can be marked.
 */
public final class PartListAdapter extends RecyclerView.Adapter {
    public interface PartListActionListener {
        void onItemClick(int position);

        void onItemMoreClick(View view, int position);

        default void onCancel() {
        }

        default void onDataChanged() {
        }
    }

    public static final class PartItem {
        public int index;
        public int start;
        public int end;
        /** 1 for the part that is playing. */
        public int selected;
        public String name;
        public boolean marked;

        public PartItem(int index, int start, int end, int selected, String name) {
            this.index = index;
            this.start = start;
            this.end = end;
            this.selected = selected;
            this.name = name;
        }
    }

    public static final class PartViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final View more;

        public PartViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.part_item_text);
            more = view.findViewById(R.id.part_item_more);
        }
    }

    public final Context context;
    public final String filePath;
    public final int mode;
    public final ArrayList<PartItem> items = new ArrayList<>();
    public PartListActionListener listener;

    public PartListAdapter(Context context, String filePath, int mode) {
        this.context = context;
        this.filePath = filePath;
        this.mode = mode;
    }

    /**
     * This does not notify the view; the caller refreshes after adding.
     */
    public void addItem(PartItem item) {
        items.add(item);
    }

    public PartItem getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void removeItem(int position) {
        if (getItem(position) != null) {
            items.remove(position);
            // The whole list is redrawn because every later row's number shifts.
            notifyDataSetChanged();
        }
    }

    /** Marks the row, or clears its mark. */
    public void markItem(int position) {
        PartItem item = getItem(position);
        if (item != null) {
            item.marked = !item.marked;
            notifyItemChanged(position);
        }
    }

    /** Makes the row the current one. */
    public void select(int position) {
        for (int i = 0; i < items.size(); i++) {
            // Every other row is cleared, so at most one row is current. A position out of range
            // clears them all.
            int selected = i == position ? 1 : 0;
            if (items.get(i).selected != selected) {
                items.get(i).selected = selected;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PartViewHolder(LayoutInflater.from(context).inflate(R.layout.part_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartViewHolder row = (PartViewHolder) holder;
        PartItem item = items.get(position);
        // Rows are numbered from 1 by their position, not by item.index, so numbers change after a
        // removal.
        String text = (position + 1) + ". " + AppUtil.formatTime(item.start, 1) + " - " + AppUtil.formatTime(item.end, 1);
        if (item.name != null && item.name.length() > 0) {
            text += "  " + item.name;
        }
        // A marked row gets a leading "* ".
        row.text.setText(item.marked ? "* " + text : text);
        row.text.setTextColor(item.selected == 1 ? Color.YELLOW : Color.WHITE);
        row.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The position is read at tap time because rows move after removeItem. It can be
                // -1 once the row has left the adapter, and getItem turns that into null.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        row.more.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemMoreClick(view, holder.getAdapterPosition());
            }
        });
    }
}
