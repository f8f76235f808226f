package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Tiles of the file hub: icon, name and, when there is one, the count of entries.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public ArrayList<CategoryItem> items = new ArrayList<>();
    public CategoryClickListener listener;

    public interface CategoryClickListener {
        void onItemClick(View v, int position);

        /**
         * Long press and count taps are optional for listeners. The default bodies do nothing.
         */
        default void onItemLongClick(View v, int position) {
        }

        default void onItemSubClick(View v, int position) {
        }
    }

    public static final class CategoryItem {
        public final String title;
        public final int icon;
        /**
         * count can change after the item is made. A value of 0 or less hides the number.
         */
        public int count;

        public CategoryItem(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView countView;

        public CategoryViewHolder(View v) {
            super(v);
            iconView = v.findViewById(R.id.category_icon);
            nameView = v.findViewById(R.id.category_name);
            countView = v.findViewById(R.id.category_count);
        }
    }

    @Override
    public final CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryItem item = items.get(position);
        holder.iconView.setImageResource(item.icon);
        holder.nameView.setText(item.title);
        // A zero or negative count shows an empty label rather than "0".
        holder.countView.setText(item.count > 0 ? String.valueOf(item.count) : "");
        // The lambdas read listener when clicked, so a listener set after binding still gets the
        // clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time so moved rows report where they are now. It
                // is RecyclerView.NO_POSITION (-1) while the adapter is mid-update.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v, holder.getAdapterPosition());
            }
            // true consumes the long press even with no listener, so no click follows it.
            return true;
        });
        // The count view has its own click handler, so a tap on it goes to onItemSubClick instead
        // of the row's onItemClick.
        holder.countView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSubClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
