/*
 * Asks its OnLoadMoreListener for more items whenever a scroll leaves the last visible item within
 * five positions of the end of a grid list. It is checked on every scroll callback, so onLoadMore
 * can fire many times in a row and the listener must ignore calls while a load is running.
 */
package com.syneria.machonmeirapp.entities.newapi.fragments;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syneria.machonmeirapp.adapters.OnLoadMoreListener;

public class PagingOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;
    private OnLoadMoreListener mOnLoadMoreListener;

    public PagingOnScrollListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast needs a GridLayoutManager, which RecyclerViewFragment installs.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (tresholdIsReached(gridLayoutManager) && mOnLoadMoreListener != null)
            mOnLoadMoreListener.onLoadMore();
    }

    private boolean tresholdIsReached(GridLayoutManager gridLayoutManager) {
        // For example, with 20 items and item 15 as the last visible one, 15 + 5 >= 20 triggers a
        // load.
        if (gridLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= gridLayoutManager.getItemCount())
            return true;
        return false;
    }


}
