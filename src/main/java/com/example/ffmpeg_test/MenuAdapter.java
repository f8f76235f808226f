/*
 * Shows a list of MenuItem entries, each as a title with an optional icon, in the row layout
 * passed to the constructor. Binding attaches a click listener and a long-click listener that hold
 * the row position; the long-click one calls onItemLongClick on this adapter's listener.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter {
    public List<MenuItem> items;
    /**
     * Must be set before any long press, because MenuItemLongClick calls it without a null check.
     */
    public MenuItemListener listener;
    public int itemLayoutRes;

    public static final class MenuItem {
        public int iconRes;
        public String title;
        public String tag;

        /**
         * Leaves tag null; use the three-argument form when a handler has to tell items apart by
         * tag.
         */
        public MenuItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public MenuItem(String title, String tag, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.tag = tag;
        }
    }

    public interface MenuItemListener {
        void onItemClick(int i);

        void onItemLongClick(int i);
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public MenuViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.menu_text_desc);
            iconView = (ImageView) view.findViewById(R.id.menu_pic_desc);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MenuViewHolder menuViewHolder = (MenuViewHolder) viewHolder;
        MenuItem menuItem = (MenuItem) this.items.get(i);
        menuViewHolder.titleView.setText(menuItem.title);
        // An icon id of 0 means no icon. GONE removes the image from the layout so the title takes
        // its space, and the VISIBLE branch restores a view hidden by an earlier bind of a
        // recycled row.
        if (menuItem.iconRes != 0) {
            menuViewHolder.iconView.setVisibility(View.VISIBLE);
            menuViewHolder.iconView.setImageResource(menuItem.iconRes);
            menuViewHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            menuViewHolder.iconView.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on each bind, which keeps the position in step with recycled
        // views.
        menuViewHolder.itemView.setOnClickListener(new AlbumClickListener(this, i));
        menuViewHolder.itemView.setOnLongClickListener(new MenuItemLongClick(this, i));
    }

    public MenuAdapter(List list, int i) {
        this.items = list;
        this.itemLayoutRes = i;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MenuViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.itemLayoutRes, viewGroup, false));
    }
}
