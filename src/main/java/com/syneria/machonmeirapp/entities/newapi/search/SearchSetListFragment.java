/*
 * Shows the sets that match a search query in a recycler list. newInstance stores the query in the
 * arguments, and initViewModel reads it back, passes it to the activity-scoped SearchViewModel and
 * observes the matching sets. Each emission replaces the list contents, sorts them by distance
 * from highest to lowest and refreshes the adapter. The view-holder factory builds set rows that
 * look up rabbis through the same view model.
 */
package com.syneria.machonmeirapp.entities.newapi.search;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.fragments.RecyclerViewFragment;
import com.syneria.machonmeirapp.entities.newapi.main.SetViewHolder;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.SearchViewModel;

import java.util.Collections;

/**
 * Creates the fragment with search set result list.
 */

public class SearchSetListFragment extends RecyclerViewFragment<SearchViewModel> {

    public static final String ARG_QUERY = "argQuery";

    public static SearchSetListFragment newInstance(String query) {
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);

        SearchSetListFragment searchSetListFragment = new SearchSetListFragment();
        searchSetListFragment.setArguments(args);
        return searchSetListFragment;
    }

    /**
     * Left empty, so scrolling the set results triggers nothing, not even loading more pages.
     */
    @Override
    protected void addOnScrollListener(RecyclerView recyclerView) {
    }

    @Override
    protected void initViewModel() {

        String query = getArguments().getString(ARG_QUERY);

        // The view model is scoped to the activity, so other fragments of the same activity share
        // this instance; SearchViewModel.init ignores every query after the first.
        _viewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
        _viewModel.init(query);
        _viewModel.getSets().observe(this, sets -> {
            mList.clear();
            mList.addAll(sets);
            // Sorts by distance in descending order: with distances 3 and 7, rhs minus lhs puts 7
            // first. Every set must be a SearchOrderdNewSet, or the cast throws.
            Collections.sort(mList, (lhs, rhs) -> ((SearchOrderdNewSet) rhs).
                    getDistance() - ((SearchOrderdNewSet) lhs).getDistance());
            notifyAdapterDataSetChanged();
        });
    }

    @Override
    protected HomePageAdapter.BindViewHolderFactory createVHFactory() {
        return (viewGroup, viewType) -> {
            View view = LayoutInflater.from(getContext()).
                    inflate(R.layout.home_set_recycler_view, viewGroup, false);

            return new SetViewHolder(SearchSetListFragment.this,
                    view, rabbiId -> _viewModel.getRabbi(rabbiId),
                    getLifecycle());
        };
    }
}
