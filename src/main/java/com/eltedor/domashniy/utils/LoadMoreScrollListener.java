/*
 * Pages a RecyclerView by reading the item count and the last visible position from the layout
 * manager given at construction, on every scroll event.
 */
package com.eltedor.domashniy.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Requests the next page when the last visible item comes within visibleThreshold of the end. It
 * then stays quiet until setLoading(false) clears the flag.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The default number of items left below the last visible one at which loading starts.
     */
    private static final int DEFAULT = 5;

    private int visibleThreshold = DEFAULT;
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private LinearLayoutManager linearLayoutManager;

    public LoadMoreScrollListener(LinearLayoutManager linearLayoutManager, OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        this.linearLayoutManager = linearLayoutManager;
        isLoading = false;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean state) {
        isLoading = state;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = linearLayoutManager.getItemCount();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

        // With 20 items and threshold 5, a last visible position of 15 triggers (20 <= 20) but 14
        // does not (20 <= 19). On an empty list the last position is -1, so any scroll triggers.
        // The flag is set even when no listener is attached, which blocks later calls until
        // setLoading(false).
        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
            isLoading = true;
        }
    }

    public int getVisibleThreshold() {
        return visibleThreshold;
    }

    /**
     * A threshold of 0 triggers only once the last item is visible.
     */
    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }
}
