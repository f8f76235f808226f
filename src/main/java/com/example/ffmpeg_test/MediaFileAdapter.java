/*
 * Binds media file entries to RecyclerView rows inflated from layoutResId, showing a thumbnail or
 * icon, the name, description, folder, pin mark, progress, a status text and a multi-select
 * checkbox. viewMode packs a main type and a sub type as type*256+style, and onBindViewHolder
 * decodes it to decide which of these fields show. Row clicks, long clicks, the more button and
 * the checkbox are handed to helper listener objects built from this adapter and the bound
 * position. Binding casts every item to PlayableFileItem, so items must be of that subclass;
 * checkState, set during binding, drives getSelectedNames.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public final class MediaFileAdapter extends RecyclerView.Adapter {
    public interface OnItemActionListener {
        void onItemClick(View view, int position);
        void onItemMoreClick(View view, int position);
        /**
         * The only method with a default, returning false unless a listener overrides it.
         */
        default boolean onItemLongClick(View view, int position) {
            return false;
        }
        void onPathAction(int index, String path);
        void onPathRemove(int index, String path);
    }

    /**
     * Default row layout; the two-argument constructor replaces it.
     */
    public int layoutResId = R.layout.media_file_list_item;
    public Context context;

    public OnItemActionListener listener;
    public ArrayList<MediaFileItem> items;

    public int viewMode;           //type * 256 + style

    //ui
    public boolean selectMode;     //multi select

    public MediaFileAdapter(Context c) {
        selectMode = false;
        context = c;
        items = new ArrayList<>();
    }

    public MediaFileAdapter(Context c, int layoutResId) {
        selectMode = false;
        context = c;
        this.layoutResId = layoutResId;
        items = new ArrayList<>();
    }

    public void setViewMode(int type, int style) {
        // Example: setViewMode(1, 1) stores 257, which decodes as type 257/256 = 1 and style
        // 257%256 = 1. A style of 256 or more spills into the type: setViewMode(1, 256) gives 512,
        // read as type 2, style 0.
        viewMode = type * 256 + style;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new MediaFileViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MediaFileViewHolder vh = (MediaFileViewHolder)holder;

        final MediaFileItem item = items.get(position);
        ImageView pic = vh.pic;
        // A loaded thumbnail takes precedence over the static icon resource.
        if (item.thumbnail != null) {
            pic.setImageBitmap(item.thumbnail);
        } else {
            pic.setImageResource(item.iconRes);
        }
        TextView txt = vh.txt;
        txt.setText(item.getDisplayName());

        //computed
        int vMainType = viewMode / 256;
        int vSubType = viewMode % 256;
        TextView txtListDesc = vh.listDesc;
        txtListDesc.setText(item.description);

        //文件夹
        TextView txtFolder = vh.folder;
        // The folder is shown for type 1 style 1, or for any type 2, when the item has one.
        if ((vMainType == 1 && vSubType == 1) || (vMainType == 2)) {
            if (item.folder != null) {
                txtFolder.setText(item.folder);
                txtFolder.setVisibility(View.VISIBLE);
            } else {
                txtFolder.setVisibility(View.GONE);
            }
        } else {
            if (txtFolder != null)
                txtFolder.setVisibility(View.GONE);
        }
        //合集
        TextView txtAlbum = vh.album;
        // The album label is always hidden, but INVISIBLE keeps its space in the row.
        if (txtAlbum != null)
            txtAlbum.setVisibility(View.INVISIBLE);

        //置顶
        int file_type = 0;
        // Throws ClassCastException for a plain MediaFileItem.
        PlayableFileItem pfitem = (PlayableFileItem)item;
        file_type = pfitem.topMark;
        ImageView imgTop = vh.top;
        if (file_type == 1) {
            if (imgTop != null) imgTop.setVisibility(View.VISIBLE);
        } else {
            if (imgTop != null) imgTop.setVisibility(View.GONE);
        }
        //进度
        if (vh.progress != null && pfitem.progress >= 0) vh.progress.setProgress(pfitem.progress);

        //属性
        TextView txtProperty = vh.property;
        String txtPropertyHint = "";
        // Bit 1 (playing) wins over bit 4 (last played); bit 2 appends its text. Example: flags 3
        // give "播放中 本次循环", flags 6 give "上次播放 本次循环", flags 2 alone give " 本次循环" with a leading
        // space.
        if ((pfitem.statusFlags & 1) != 0) txtPropertyHint += "播放中";
        else if ((pfitem.statusFlags & 4) != 0) txtPropertyHint += "上次播放";
        if ((pfitem.statusFlags & 2) != 0) txtPropertyHint += " 本次循环";

        // With an empty hint, only main type 3 hides the label; other types leave its visibility
        // as it was.
        if (txtPropertyHint.length() > 0) txtProperty.setVisibility(View.VISIBLE);
        else {
            if ((viewMode / 256) == 3)
                txtProperty.setVisibility(View.INVISIBLE);
        }
        txtProperty.setText(txtPropertyHint);

        //多选
        CheckBox ckMultiSel = vh.checkBox;
        if (selectMode) {
            if (ckMultiSel != null)
                ckMultiSel.setVisibility(View.VISIBLE);

            int file_flags = pfitem.statusFlags;    //playable
            // Bit 2 forces the box on and writes checkState 1, so items looping this round count
            // as selected in getSelectedNames.
            if ((file_flags & 2) != 0 || (pfitem.checkState == 1)) {
                pfitem.checkState = 1;
                vh.checkBox.setChecked(true);
            } else {
                // Turns the -1 from the constructor into an explicit 0 once the item is shown in
                // select mode.
                pfitem.checkState = 0;
                vh.checkBox.setChecked(false);
            }
        } else {
            if (ckMultiSel != null)
                ckMultiSel.setVisibility(View.GONE);
        }

        //文件属性需要隐藏
        if (vMainType == 1 && vSubType != 1)
            txtProperty.setVisibility(View.INVISIBLE);

        //more action
        vh.more.setOnClickListener(new AlbumMoreMenuListener(this, position, vMainType, vSubType, file_type));

        vh.itemView.setOnClickListener(new ItemClickForwarder(this, position));

        vh.itemView.setOnLongClickListener(new ItemLongClickForwarder(this, position));
        if (ckMultiSel != null) {
            ckMultiSel.setOnClickListener(new ItemCheckClickListener(vh, item));
        }
    }

    public void addItem(MediaFileItem item) {
        items.add(item);
    }

    public MediaFileItem getItem(int position) {
        return items.get(position);
    }

    public ArrayList<String> getSelectedNames() {  // return selected items
        ArrayList<String> names = new ArrayList<>();
        for (final MediaFileItem item : items) {
            MediaFileItem fileItem = item;
            // Returns the raw name field, which for PlayableFileItem is the full path rather than
            // the shortened display name.
            if (((PlayableFileItem)fileItem).checkState == 1) {
                names.add(item.name);
            }
        }
        return names;
    }

    public void clearItems() {     //clear backing data
        items.clear();
        notifyDataSetChanged();
    }
    public void removeItem(int position) {     //remove one position
        items.remove(position);
        notifyItemRemoved(position);
        // The rows after the removed one are rebound so that their click listeners capture the
        // shifted positions.
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MediaFileItem {
        public int iconRes;
        public String name;
        public String folder;
        public String description;
        public Bitmap thumbnail;
        public MediaFileItem(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }

        public String getDisplayName() {
            // The fallback is written back into name, so later direct reads of name also see it.
            if (this.name == null || this.name.length() == 0) this.name = "未知";
            return name;
        }
    }

    public static final class PlayableFileItem extends MediaFileItem {
        public int progress;        //进度
        public int statusFlags;     //【上次播放】【本次循环】
        public int checkState;      //多选 0-1
        public int topMark;

        public PlayableFileItem(String path, int iconRes) {
            super(path, iconRes);
            this.progress = -1;
            this.statusFlags = 0;
            // -1 means not yet decided; binding in select mode turns it into 0 or 1.
            this.checkState = -1;
            this.topMark = 0;
        }

        //去掉路径只留文件名
        @Override
        public String getDisplayName() {
            // Keeps only the last path segment, so "/music/a.mp3" shows as "a.mp3"; the "未知"
            // fallback of the parent is not applied here.
            File f = new File(this.name);
            return f.getName();
        }
    }

    public static final class MediaFileViewHolder extends RecyclerView.ViewHolder {
        public ImageView pic;
        public TextView txt;
        public ImageView top;
        public TextView folder;
        public TextView album;
        public TextView listDesc;
        public TextView property;
        public ProgressBar progress;
        public View more;
        public CheckBox checkBox;

        public MediaFileViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for ids absent from the inflated layout; binding
            // null-checks only top, album, progress and, in some branches, folder and checkBox.
            pic = itemView.findViewById(R.id.media_file_pic);
            top = itemView.findViewById(R.id.media_file_top);
            txt = itemView.findViewById(R.id.media_file_txt);
            folder = itemView.findViewById(R.id.media_file_folder);
            album = itemView.findViewById(R.id.tv_media_file_album);
            listDesc = itemView.findViewById(R.id.tv_media_file_list_desc);
            property = itemView.findViewById(R.id.tv_media_file_property);
            progress = itemView.findViewById(R.id.recent_process);
            more = itemView.findViewById(R.id.btn_item_more);
            checkBox = itemView.findViewById(R.id.check_multi_sel);
        }
    }

    public void setSelectMode(int multiSelect) {
        // Select mode turns on only for an argument of 0; any other value turns it off, and every
        // row is rebound to show or hide its checkbox.
        selectMode = (multiSelect == 0);
        notifyDataSetChanged();
    }
}
