/*
 * RecyclerView adapter that draws rows from the public items list and reports row clicks, long
 * clicks and more-button clicks, with the row position, to one OnWordActionListener. Each row
 * shows a name, an optional occurrence count and an optional file name. A WordItem is built either
 * with a count or with a file path and time. A zero count or an empty path hides the matching
 * view. The adapter never calls a notify method, so code that changes items must notify it.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public final class WordAdapter extends RecyclerView.Adapter {
    public ArrayList<WordItem> items = new ArrayList<>();
    public static final class WordItem {
        public WordItem(String n, int c) {
            this.name = n;
            this.count = c;
        }

        public WordItem(String n, String f, long t) {
            this.name = n;
            this.filePath = f;
            this.time = t;
        }

        public String name;
        public String filePath;
        public long time;
        public int count;
    }
    /**
     * Read in onCreateViewHolder, so a change affects only views created after it. The layout must
     * contain the ids that WordViewHolder looks up.
     */
    public int itemLayout = R.layout.word_content_view;

    public static final class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public TextView fileView;
        public View moreButton;
        public WordViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.word_name);
            countView = v.findViewById(R.id.word_cnt);
            fileView = v.findViewById(R.id.word_detail);
            fileView = v.findViewById(R.id.word_file);
            moreButton = v.findViewById(R.id.btn_item_more);

        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        WordViewHolder viewHolder = (WordViewHolder)vh;
        WordItem item = items.get(position);
        viewHolder.nameView.setText(item.name);
        // A count of 3 shows " 出现[3]次"; zero or a negative count hides the view.
        if (item.count > 0) {
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.countView.setText(" 出现["+item.count+"]次");
        } else {
            viewHolder.countView.setVisibility(View.GONE);
        }
        // The do/while(false) lets break skip the GONE line once a path is shown. Only the last
        // path segment is displayed, so /sdcard/notes/a.txt shows a.txt.
        do {
            if (item.filePath != null && item.filePath.length() > 0) {
                try {
                    File file = new File(item.filePath);
                    String name = file.getName();
                    viewHolder.fileView.setText(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.fileView.setVisibility(View.VISIBLE);
                break;
            }
            viewHolder.fileView.setVisibility(View.GONE);
        } while (false);
        // The position is fixed at bind time, and every bind replaces the three listeners, so a
        // recycled view reports its newest position. The listener field is read at click time, so
        // setting it after binding still works, and while it is null, clicks are ignored.
        final int pos = position;
        viewHolder.moreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemMoreClick(v, pos);
            }
        });
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, pos);
            }
        });
        viewHolder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v, pos);
            }
            // The long click is always consumed, even with no listener set.
            return true;
        });
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int type) {
        View view = LayoutInflater.from(v.getContext()).inflate(itemLayout, v, false);
        return new WordViewHolder(view);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items, as ArrayList.get does.
     */
    public final WordItem getItem(int pos) {
        return items.get(pos);
    }

    public WordAdapter.OnWordActionListener listener = null;

    public interface OnWordActionListener {
        void onItemClick(View v, int pos);
        void onItemMoreClick(View v, int pos);
        void onItemLongClick(View v, int pos);
    }

}
