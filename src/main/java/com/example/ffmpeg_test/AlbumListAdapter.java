/*
 * RecyclerView adapter that shows album rows from a mutable list of AlbumItem. onCreateViewHolder
 * inflates the layout held in layoutId into an AlbumViewHolder. onBindViewHolder fills in the
 * name, count, status and creation-time texts, shows or hides the optional icon and more button
 * from per-item flags, and attaches click, long-click and more-button forwarders that carry the
 * row position. Callers fill items directly or through getItem and clearItems, and set
 * itemListener to receive the row events.
 */
package com.example.ffmpeg_test;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class AlbumListAdapter extends RecyclerView.Adapter {
    /**
     * The same layout is inflated for every view type, so changing it before the first
     * onCreateViewHolder affects all rows.
     */
    public int layoutId = R.layout.album_list_view_item;
    public ArrayList<AlbumItem> items;
    public AlbumItemListener itemListener;


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        AlbumItem item = items.get(position);
        // Status 2 appends a playing label and status 1 a last-played label, both as bold colored
        // HTML; any other value leaves only the count.
        albumViewHolder.contentView.setText(Html.fromHtml("数量: " + item.count + (item.status == 2 ? "<b><font color=\"#c0c000\">     播放中</font></b>" : item.status == 1 ? "<b><font color=\"#c0c000\">     上次播放</font></b>" : "")));
        albumViewHolder.nameView.setText(item.name);
        // Only showIcon == 1 shows the top icon; the null checks cover layouts that lack that
        // view.
        if (item.showIcon == 1) {
            if (albumViewHolder.topIcon != null) {
                albumViewHolder.topIcon.setVisibility(View.VISIBLE);
            }
        } else if (albumViewHolder.topIcon != null) {
            albumViewHolder.topIcon.setVisibility(View.GONE);
        }
        if (item.topFlag == 1) {
            if (albumViewHolder.moreButton != null) {
                albumViewHolder.moreButton.setVisibility(View.VISIBLE);
            }
        } else if (albumViewHolder.moreButton != null) {
            albumViewHolder.moreButton.setVisibility(View.GONE);
        }
        // createTime holds whole seconds as a decimal string, so it is multiplied by 1000 to get
        // Date's milliseconds, e.g. "60" becomes 60000; Long.parseLong throws on null or
        // non-numeric text.
        albumViewHolder.timeView.setText("创建时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1000 * Long.parseLong(item.createTime))) + "  " + item.remark);
        // Each bind creates new listeners with the bound position, replacing those left on a
        // recycled holder.
        albumViewHolder.moreButton.setOnClickListener(new AlbumMoreClickForwarder(this, position));
        albumViewHolder.itemView.setOnClickListener(new AlbumItemClickForwarder(this, position));
        albumViewHolder.itemView.setOnLongClickListener(new AlbumItemLongClickForwarder(this, position));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new AlbumViewHolder(view);
    }

    public AlbumListAdapter() {
        super();
        // Starts with an empty list so getItemCount works before any data arrives.
        this.items = new ArrayList<AlbumItem>();
        this.itemListener = null;
    }

    public final AlbumItem getItem(int i) {
        {
            return items.get(i);
        }
    }

    public final void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public static final class AlbumItem {
        public String createTime;
        public int count;
        public String name;
        public int status;
        public int topFlag;
        public String remark;
        public int showIcon = 0;

        public AlbumItem(String name) {
            this.name = name;
        }
    }

    public interface AlbumItemListener {
        void onItemClick(View view, int position);

        void onMoreClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView topIcon;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public View moreButton;

        public AlbumViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.album_name);
            this.timeView = (TextView) view.findViewById(R.id.album_time);
            this.contentView = (TextView) view.findViewById(R.id.album_content);
            this.moreButton = view.findViewById(R.id.btn_item_more);
            this.topIcon = (ImageView) view.findViewById(R.id.media_file_top);
        }

    }


}
