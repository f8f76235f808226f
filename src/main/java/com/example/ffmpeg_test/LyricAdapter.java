/*
 * Feeds a RecyclerView with lyric lines and keeps one of them highlighted as playback moves. Lines
 * are appended with addLine and read back by position. onBindViewHolder draws each line according
 * to displayMode and the line's own size fields, and wires click and long-click listeners that
 * carry the row position. updateHighlight takes a play time, picks the line whose midpoint has not
 * yet passed, marks it with state 1 and clears the previous one. applyTextSize pushes one size
 * step to every line and rebinds all rows.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.ArrayList;
import java.util.Iterator;

public final class LyricAdapter extends RecyclerView.Adapter {
    public int itemLayoutRes = R.layout.lyric_content_view;
    /**
     * Holds LyricLine objects only; onBindViewHolder and getLine cast each element to LyricLine.
     */
    public ArrayList lines = new ArrayList();
    public LyricLineListener listener;
    public Context context;
    /**
     * First line that updateHighlight scans from; a negative value means the start of the list.
     */
    public int searchFrom = -1;
    /**
     * Position of the line currently in state 1; updateHighlight clears it when it moves to
     * another line.
     */
    public int currentIndex = 0;
    /**
     * Value 1 shows the part after the first newline and value 2 the part before it. When the low
     * four bits are 3, as by default, the whole text is shown with line breaks, and 0 blanks the
     * row.
     */
    public byte displayMode = 3;

    /**
     * One lyric row. Its times are in the same unit as the play time given to updateHighlight, and
     * state 1 marks the highlighted row. sizeMode is the step from applyTextSize, where -2 means
     * use the saved size and 0 means the fixed 15 sp.
     */
    public static final class LyricLine {
        public long endTime = 0;
        public long startTime = 0;
        public int state = 0;
        public String text;
        public String translation;
        public int textSizePx = 0;
        public int sizeMode = -2;

        public LyricLine(String str) {
            this.text = str;
        }
    }

    public interface LyricLineListener {

        int findIndexAt(int currentPlayTime, long startTime, long endTime);

        void onLineLongClick(int index);
    }

    /**
     * Caches the index, text and mask views of one row layout, so binding does not look them up
     * again.
     */
    public static final class LyricViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public TextView indexView;
        public View maskView;

        public LyricViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.lyric_content_index);
            contentView = (TextView) itemView.findViewById(R.id.lyric_content_txt);
            TextView titleView = itemView.findViewById(R.id.tv_media_file_list_desc);
            maskView = itemView.findViewById(R.id.lyric_panel_mask);
        }
    }

    public LyricAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.lines.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(this.itemLayoutRes, viewGroup, false);
        return new LyricViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LyricViewHolder l = (LyricViewHolder) viewHolder;
        LyricLine line = (LyricLine) this.lines.get(i);
        if (this.displayMode != 0) {
            // With a newline and low bits other than 3, only one part is shown. For text "A\nB",
            // mode 1 shows "B" and mode 2 shows "A". If both bits are set, as in mode 7, the
            // second setText runs last and "A" stays.
            if (line.text.contains("\n") && (this.displayMode & 15) != 3) {
                String[] split = line.text.split("\\n");
                if (split.length >= 2) {
                    if ((this.displayMode & 1) == 1) {
                        l.contentView.setText(Html.fromHtml(split[1]));
                    }
                    if ((this.displayMode & 2) == 2) {
                        l.contentView.setText(Html.fromHtml(split[0]));
                    }
                }
            } else {
                // The stored text keeps its newlines, so a later bind in another mode still splits it.
                l.contentView.setText(Html.fromHtml(line.text.replace("\n", "<br>")));
            }
            l.indexView.setText(line.translation);
            // A step of -2 reads the saved size, falling back to 15, and 0 resets to 15 sp. Any
            // other step is added to the size stored at the last bind, or to the view's current
            // size when none is stored yet. setTextSize(float) takes sp.
            if (line.sizeMode == -2) {
                l.contentView.setTextSize((float) SettingsStore.getInstance().getInt("last_lyric_text_size", 15));
            } else if (line.sizeMode == 0) {
                l.contentView.setTextSize(15.0f);
            } else if (line.textSizePx != 0) {
                l.contentView.setTextSize((float) (line.textSizePx + line.sizeMode));
            } else {
                l.contentView.setTextSize((float) AppUtil.pxToSp(this.context, l.contentView.getTextSize()) + line.sizeMode);
            }
            LyricLine lyricLine = line;
            // Storing the size just applied means every bind adds the step again: a stored 15 with
            // sizeMode 1 binds as 16, then as 17 on the next bind of that row.
            lyricLine.textSizePx = AppUtil.pxToSp(this.context, l.contentView.getTextSize());
            // The chosen size is saved so that lines with sizeMode -2 pick it up.
            SettingsStore.getInstance().putString("last_lyric_text_size",
                    "" + line.textSizePx);
            // New listeners are built on each bind with the current position, so a recycled view
            // reports the row it now shows.
            l.itemView.setOnClickListener(new SentenceClickListener(this, i));
            l.itemView.setOnLongClickListener(new LyricLineLongClickListener(this, i));
            l.contentView.setOnClickListener(new PositionClickListener(this, i));
            l.contentView.setOnLongClickListener(new LyricTextLongClick(this, i));
            // State 1 shows the mask and yellow text; any other state hides the mask and uses
            // grey.
            l.maskView.setVisibility(line.state == 1 ? View.VISIBLE : View.INVISIBLE);
            TextView b = l.contentView;
            Resources resources;
            int textColorRes;
            if (line.state == 1) {
                resources = this.context.getResources();
                textColorRes = R.color.Yellow50;
            } else {
                resources = this.context.getResources();
                textColorRes = R.color.Grey400;
            }
            b.setTextColor(resources.getColor(textColorRes));
        } else {
            l.contentView.setText("");
        }

    }

    public final void addLine(LyricLine lyricLine) {
        this.lines.add(lyricLine);
    }

    public final LyricLine getLine(int i) {
        // Returns null for a position outside the list instead of throwing; updateHighlight relies
        // on this when its index has no line.
        return (i >= this.lines.size() || i < 0) ? null : (LyricLine) this.lines.get(i);
    }

    /**
     * index is the fallback used when no line from searchFrom onward qualifies. A line qualifies
     * when startTime + endTime >= 2 * playTime, so for a line from 1000 to 3000 and a play time of
     * 1800, 4000 >= 3600 and it is picked. The method returns the highlighted index, or 0 with
     * nothing marked when the index has no line.
     */
    public final int updateHighlight(int index, long playTime) {
        int from = this.searchFrom;
        if (from < 0) {
            from = 0;
        }
        // first line whose midpoint is not before the play time
        for (; from < this.lines.size(); from++) {
            if (getLine(from).startTime + getLine(from).endTime >= 2L * playTime) {
                index = from;
                break;
            }
        }
        LyricLine line = getLine(index);
        if (line == null) {
            return 0;
        }
        line.state = 1;
        notifyItemChanged(index);
        // The old line is cleared when it still exists, and currentIndex moves to this line.
        if (this.currentIndex != index) {
            LyricLine previousLine = getLine(this.currentIndex);
            if (previousLine != null) {
                previousLine.state = 0;
                notifyItemChanged(this.currentIndex);
            }
            this.currentIndex = index;
        }
        return index;
    }

    public final void clearLines() {
        this.lines.clear();
        notifyDataSetChanged();
    }

    /**
     * Gives every line the same step (1 larger, -1 smaller, 0 reset to 15 sp, as
     * LyricFontMenuClick sends) and rebinds all rows. Each bind then applies the step against that
     * line's stored size.
     */
    public final void applyTextSize(int sizeMode) {
        Iterator it = this.lines.iterator();
        while (it.hasNext()) {
            ((LyricLine) it.next()).sizeMode = sizeMode;
        }
        notifyDataSetChanged();
    }
}
