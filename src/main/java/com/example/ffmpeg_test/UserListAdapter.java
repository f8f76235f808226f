/*
 * RecyclerView adapter that shows UserItem entries as text rows, each with a visible more button.
 * Every bind attaches new click, long-click and more-button listeners that carry the adapter and
 * the row position. The backing list is a raw ArrayList cast to UserItem on each read, so it must
 * contain only UserItem objects.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class UserListAdapter extends RecyclerView.Adapter {
    public UserItemListener itemListener;
    /**
     * Public and untyped. Anything other than a UserItem placed here makes getItem and
     * onBindViewHolder throw ClassCastException.
     */
    public ArrayList items = new ArrayList<>();
    /**
     * onCreateViewHolder inflates this layout, which must contain item_content and btn_item_more
     * for the view holder lookups.
     */
    public int layoutId = R.layout.user_list_view_item;

    /**
     * Of these fields, this adapter reads only subtitle and highlight.
     */
    public static final class UserItem {
        public int album = 0;

        public long createdTime = 0L;

        public long modifiedTime = 0L;

        public int highlight;

        public String path;
        public int size = 0;

        public String title;

        public String subtitle;

        public String uid;
        public String userName;
        public String info;
        public int vip;
        public int accTime;
        public long expireTime;
        public long firstTime;
        public int remainDays;
        public int duration;
        public int durationDay;
        public int sizeBytes;
    }

    /**
     * Declares no methods, and this adapter never calls itemListener.
     */
    public interface UserItemListener {}

    public static final class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View moreButton;

        public UserViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.item_content);
            this.moreButton = view.findViewById(R.id.btn_item_more);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        UserItem userItem = (UserItem) this.items.get(position);
        userViewHolder.textView.setText(userItem.subtitle);
        int highlight = userItem.highlight;
        // highlight picks the row background: above 5 gives lab_select, exactly -1 gives the
        // gradient, and anything else (including 0 and 5) clears it.
        if (highlight > 5) {
            userViewHolder.textView.setBackgroundResource(R.drawable.lab_select);
        } else if (highlight != -1) {
            userViewHolder.textView.setBackground(null);
        } else {
            userViewHolder.textView.setBackgroundResource(R.drawable.btn_bg_gradient);
        }
        userViewHolder.moreButton.setVisibility(View.VISIBLE);
        // The listeners are rebuilt on every bind because each one captures the position the row
        // had at bind time.
        userViewHolder.moreButton.setOnClickListener(new ItemMenuClickListener(this, position));
        userViewHolder.itemView.setOnClickListener(new ViewClickGuard(this, position));
        userViewHolder.itemView.setOnLongClickListener(new LongClickGuard(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent but not attached, so RecyclerView attaches it and
        // the parent's layout params apply.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutId, viewGroup, false);
        return new UserViewHolder(inflate);
    }

    /**
     * Adding an item does not notify the adapter; the caller must call notifyDataSetChanged().
     */
    public final void addItem(UserItem userItem) {
        this.items.add(userItem);
    }

    public final UserItem getItem(int i) {
        return (UserItem) this.items.get(i);
    }

    /**
     * Unlike addItem, clearing notifies the adapter itself.
     */
    public final void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }
}
