/*
 * Lists lyric lines that contain a word, each row showing the line text and its start-end time
 * range. Taps go to WordSeekClickListener, which broadcasts a seek to that line's start, and long
 * presses go to WordItemLongClickListener. The host must be set before rows are tapped or
 * long-pressed.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricsParser;

import java.util.List;

public final class WordDetailAdapter
        extends RecyclerView.Adapter<WordDetailAdapter.WordViewHolder> {
    /**
     * Empty until the screen sets the lines that hold the word; getItemCount reads its size.
     */
    public List<LyricsParser.LyricLine> items = new java.util.ArrayList<>();
    public int itemLayoutRes = R.layout.word_detail_view;
    /**
     * Both click listeners depend on this; the seek listener casts it to WordDetailActivity.
     */
    public WordDetailHost host;

    // implemented by WordDetailActivity
    public interface WordDetailHost {
    }

    public static final class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView sentence;
        public TextView index;

        public WordViewHolder(@NonNull View view) {
            super(view);
            sentence = view.findViewById(R.id.word_sentence);
            // This view shows the line's time range, not a number.
            index = view.findViewById(R.id.lyric_content_index);
        }
    }

    @NonNull
    @Override
    public final WordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(this.itemLayoutRes, viewGroup, false);
        return new WordViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull WordViewHolder viewHolder, int i) {
        LyricsParser.LyricLine current = items.get(i);
        viewHolder.sentence.setText(current.text);
        // Both times use formatTime mode 1 and are joined with a hyphen.
        viewHolder.index.setText(AppUtil.formatTime(current.startTime, 1)
                + "-" + AppUtil.formatTime(current.endTime, 1));
        // Listeners are rebuilt on every bind so they carry the current position.
        viewHolder.itemView.setOnClickListener(
                new WordSeekClickListener(this, i));
        viewHolder.itemView.setOnLongClickListener(
                new WordItemLongClickListener(this, i));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
