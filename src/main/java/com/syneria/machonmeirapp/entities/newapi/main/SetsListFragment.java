/*
 * Lists every set from the activity-scoped DataManagerViewModel. Each non-null update replaces the
 * list, and null updates keep the current one. Every row is a SetViewHolder that looks up its
 * rabbi through the view model's getRabbi and observes it with this fragment's lifecycle.
 */
package com.syneria.machonmeirapp.entities.newapi.main;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.fragments.RecyclerViewFragment;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.DataManagerViewModel;

import java.util.List;

public class SetsListFragment extends RecyclerViewFragment<DataManagerViewModel> {


    @Override
    protected void initViewModel() {
        _viewModel = ViewModelProviders.of(getActivity()).get(DataManagerViewModel.class);

        // Clearing before addAll keeps repeated updates from duplicating entries.
        _viewModel.getSets().observe(this, (List<NewSet> newSets) -> {
            if (newSets != null) {
                mList.clear();
                mList.addAll(newSets);
                notifyAdapterDataSetChanged();
            }
        });
    }

    @Override
    protected HomePageAdapter.BindViewHolderFactory createVHFactory() {
        return (parent, viewType) -> {
            // only the set view type is supported here
            if (viewType != HomePageAdapter.VIEW_TYPE_SET)
                throw new RuntimeException(String.format("this fragment only display set view type %d but was given %d", HomePageAdapter.VIEW_TYPE_SET, viewType));
            View setView = LayoutInflater.from(getContext()).inflate(R.layout.home_set_recycler_view, parent, false);
            // The fragment's own lifecycle, not its view's, controls the rabbi observers in each
            // row.
            return new SetViewHolder(SetsListFragment.this, setView,
                    rabbiId -> _viewModel.getRabbi(rabbiId),
                    getLifecycle());
        };
    }

    /**
     * No scroll listener is added to the sets list.
     */
    @Override
    protected void addOnScrollListener(RecyclerView listView) {

    }

}
