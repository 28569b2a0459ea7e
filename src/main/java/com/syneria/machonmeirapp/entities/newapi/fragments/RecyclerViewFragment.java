/*
 * Base fragment for grid lists of AdapterType items shown through a HomePageAdapter. onCreateView
 * inflates the layout, sets a four-span grid, binds the adapter to the shared mList and lets the
 * subclass add a scroll listener. The view model is set up later in onActivityCreated. Subclasses
 * fill mList and call notifyAdapterDataSetChanged to refresh the grid.
 */
package com.syneria.machonmeirapp.entities.newapi.fragments;

import android.arch.lifecycle.ViewModel;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewFragment<VM extends ViewModel> extends Fragment {
    private static final String TAG = "NewFragmentList";
    /**
     * Created in the constructor, so the same list instance feeds each adapter built when the view
     * is recreated.
     */
    protected List<AdapterType> mList;
    protected VM _viewModel;
    protected HomePageAdapter mHomePageAdapter;
    protected RecyclerView _recyclerView;

    protected static final String RAV_ID = "rav_id";
    protected static final String SET_ID = "set_id";
    protected static final String CAT_ID = "cat_id";

    public RecyclerViewFragment() {
        super();
        mList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        _recyclerView = view.findViewById(R.id.recycler_view);
        _recyclerView.setLayoutManager(createGridLayoutManager());
        // The span lookup reads this field when the grid is laid out, which happens after it is
        // assigned here.
        mHomePageAdapter = new HomePageAdapter<>(mList, createVHFactory());
        _recyclerView.setAdapter(mHomePageAdapter);
        addOnScrollListener(_recyclerView);
        return view;
    }

    private GridLayoutManager createGridLayoutManager() {
        final int SPAN_COUNT = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        GridLayoutManager.SpanSizeLookup spanSizeLookup =
                createSpanSizeLookup(SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        return gridLayoutManager;
    }

    /**
     * In a four-span grid, rabbi items take two spans so that two fit on each row, and every other
     * view type fills the row.
     */
    protected GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int SPAN_COUNT) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // rabbi rows take half a row, all others a full row
                switch (mHomePageAdapter.getItemViewType(i)) {
                    case HomePageAdapter.VIEW_TYPE_RABBI:
                        return SPAN_COUNT / 2;
                    case HomePageAdapter.VIEW_TYPE_HEADER:
                    case HomePageAdapter.VIEW_TYPE_LOADING:
                    case HomePageAdapter.VIEW_TYPE_NEW_LESSON:
                        return SPAN_COUNT;
                    default:
                        return SPAN_COUNT;
                }
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the subclass's view model setup can rely on the adapter and
        // RecyclerView already existing.
        initViewModel();
    }

    public void notifyAdapterDataSetChanged() {
        // The adapter is null until onCreateView has run, so earlier calls are ignored.
        if (mHomePageAdapter != null)
            mHomePageAdapter.notifyDataSetChanged();
    }

    /**
     * Subclasses can override this to use another layout, which must still contain a view with the
     * id recycler_view.
     */
    protected int layout() {
        return R.layout.recycler_fragment_layout;
    }

    protected abstract void initViewModel();

    protected abstract HomePageAdapter.BindViewHolderFactory createVHFactory();

    protected abstract void addOnScrollListener(RecyclerView recyclerView);
}
