/*
 * Shows Lesson rows in a RecyclerView with a grid layout and asks for more data as the user
 * scrolls near the end. The scroll listener installed by the constructor calls the
 * OnLoadMoreListener once the last visible position comes within visibleThreshold rows of the
 * total. After that, isLoading blocks further calls until setLoaded runs. A null entry in the
 * lesson list is drawn as a spinner row instead of a lesson.
 */
package com.syneria.machonmeirapp.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.entities.RabbiEntry;

import java.util.HashMap;
import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter {

    private final static String TAG = "LessonAdapter";
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 1;
    public static HashMap<String, RabbiEntry> rabbiMap;

    private List<Lesson> lessons;
    private Context context;

    private int visibleThreshold = 5;
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;

    private int lastVisibleItem, totalItemCount;

    /**
     * The RecyclerView must already have a GridLayoutManager, because it is cast and captured once
     * here. The lesson list is kept by reference, not copied.
     */
    public LessonAdapter(RecyclerView recyclerView, List<Lesson> lessons) {
        this.lessons = lessons;
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // the x and y values are the change in the scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and position 15 last visible, 20 <= 15 + 5 holds, so
                // loading starts. An empty list with nothing visible (-1) also passes, since 0 <=
                // 4.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();
                    // Set only after onLoadMore returns, so a setLoaded call made synchronously
                    // inside onLoadMore is overwritten. The flag is also set when no listener is
                    // attached.
                    isLoading = true;
                }
            }
        });

    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.item_loading_progressBar1);
        }
    }

    private class LessonViewHolder extends RecyclerView.ViewHolder {
        public TextView title, length;
        public ImageView imageView;

        public LessonViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_recycler_view_imageView);
            title = itemView.findViewById(R.id.item_recycler_view_title);
            length = itemView.findViewById(R.id.item_recycler_view_length);

        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Caches the parent's context for inflation. getItemViewType yields only 0 or 1, so the
        // null branch is not reached through this adapter.
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_view,
                    parent, false);
            viewHolder = new LessonViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof LessonViewHolder) {
            Lesson lesson = lessons.get(position);
            LessonViewHolder lessonViewHolder = (LessonViewHolder) viewHolder;
            // Shows title, subtitle and rabbi name on three lines joined by "\n".
            lessonViewHolder.title.setText(lesson.getTitle() + "\n" + lesson.getSubTitle() + "\n" + lesson.getRabbiName());
            lessonViewHolder.length.setText(lesson.getLength());
        }
        else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            // Spinner rows carry no data, so binding one only switches its progress bar to
            // indeterminate mode.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null lesson selects the loading row.
        return lessons.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called once new items are in place, or the scroll listener never requests another
     * page.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
