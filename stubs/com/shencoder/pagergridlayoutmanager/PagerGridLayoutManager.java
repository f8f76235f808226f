package com.shencoder.pagergridlayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the pager grid layout manager library, which no registry here serves. Written from
 * the app's callers only: it lays the items out in horizontal pages of rows x columns, snaps to
 * whole pages and tells a listener which page shows.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    /** Told the page index each time another page comes to show. */
    public interface PageListener {
        void onPageSelected(int pageIndex);
    }

    public int rows = 2;
    public int columns = 4;
    /** When set, a scroll that ends between two pages settles on the nearer one. */
    public boolean snapToPage;
    public PageListener pageListener;

    private int offsetX;
    private int currentPage = -1;
    private RecyclerView recyclerView;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    public int getPageCount() {
        int perPage = rows * columns;
        return (getItemCount() + perPage - 1) / perPage;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
        fill(recycler);
        updatePage();
    }

    private int maxOffset() {
        return Math.max(0, (getPageCount() - 1) * getWidth());
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth();
        if (width == 0 || getItemCount() == 0) {
            return;
        }
        int itemWidth = width / columns;
        int itemHeight = getHeight() / rows;
        int perPage = rows * columns;
        for (int i = 0; i < getItemCount(); i++) {
            int cell = i % perPage;
            int left = (i / perPage) * width + (cell % columns) * itemWidth - offsetX;
            if (left + itemWidth <= 0 || left >= width) {
                continue;
            }
            int top = (cell / columns) * itemHeight;
            View child = recycler.getViewForPosition(i);
            addView(child);
            child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        updatePage();
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && snapToPage && recyclerView != null && getWidth() > 0) {
            int nearest = Math.round(offsetX / (float) getWidth()) * getWidth();
            if (nearest != offsetX) {
                recyclerView.smoothScrollBy(nearest - offsetX, 0);
            }
        }
    }

    /** Shows the given page at once. */
    public void scrollToPage(int pageIndex) {
        offsetX = Math.max(0, pageIndex) * getWidth();
        currentPage = -1;
        requestLayout();
    }

    private void updatePage() {
        int page = getWidth() == 0 ? 0 : Math.round(offsetX / (float) getWidth());
        if (page != currentPage) {
            currentPage = page;
            if (pageListener != null) {
                pageListener.onPageSelected(page);
            }
        }
    }
}
