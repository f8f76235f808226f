/*
 * RecyclerView adapter for rows built from MenuItems (a title and an optional icon), with at most
 * one row selected. selectItem moves the selected flag and redraws every row. Each bind attaches
 * new click and long-click listeners that carry the row position. Those listeners work through
 * selectionListener, which ItemClickListener casts to DownloadActivityCallback.
 */
package app.cache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.R;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public final class PlaylistAdapter extends RecyclerView.Adapter
{
    public Context context;
    public ArrayList<MenuItem> items;

    // Interface for click handling
    public interface SelectionListener
    {
    }

    /**
     * Row taps cast this to DownloadActivityCallback, and long presses require it to be non-null.
     */
    public SelectionListener selectionListener;

    /**
     * onCreateViewHolder reads this, so a change applies only to views inflated afterwards.
     */
    public int layoutRes = R.layout.header_item_grid;

    public static final class MenuViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public ImageView iconView;

        public MenuViewHolder(View v)
        {
            super(v);
            titleView = (TextView) v.findViewById(R.id.menu_text_desc);
            iconView = (ImageView) v.findViewById(R.id.menu_pic_desc);
        }
    }

    public static final class MenuItem
    {
        public String title;
        public int iconRes;
        public boolean selected;

        public MenuItem(String title)
        {
            this.title = title;
            this.iconRes = 0;
        }
    }

    /**
     * -1 means no row is selected.
     */
    public int selectedIndex = -1;

    /**
     * Example: with selectedIndex 2, selectItem(5) sets item 5 selected, clears item 2, redraws
     * and stores 5. The same index skips the redraw, and an empty list returns without storing the
     * index. An index outside items throws IndexOutOfBoundsException.
     */
    public final void selectItem(int index)
    {
        if (selectedIndex != index)
        {
            if (items.size() == 0)
                return;
            items.get(index).selected = true;
            if (selectedIndex >= 0)
                items.get(selectedIndex).selected = false;
            notifyDataSetChanged();
        }
        selectedIndex = index;
    }

    public PlaylistAdapter(Context context)
    {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        return new MenuViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        MenuViewHolder holder = (MenuViewHolder) viewHolder;
        MenuItem item = items.get(position);

        holder.titleView.setText(item.title);

        // A row without an icon hides the icon view, so a recycled view shows no earlier icon.
        if (item.iconRes != 0)
        {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(item.iconRes);
            holder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        else
            holder.iconView.setVisibility(View.GONE);

        // Both branches set the background and the text colour, so a recycled view does not keep
        // the selected look.
        if (item.selected) {
            holder.titleView.setBackgroundResource(R.drawable.lab_select);
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.Yellow50));
        }
        else {
            holder.titleView.setBackground(null);
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.Grey400));
        }

        // New listeners on each bind capture the position at that time.
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }

}
