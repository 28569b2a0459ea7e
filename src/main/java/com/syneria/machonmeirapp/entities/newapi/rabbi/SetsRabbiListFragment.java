/*
 * Series tab for one teacher: a recycler list that shows the teacher's sets from the
 * activity-scoped RabbiDescriptionViewModel, with every row built as a SetViewHolder. Each change
 * of the sets LiveData replaces the whole list and tells the adapter to redraw.
 */
package com.syneria.machonmeirapp.entities.newapi.rabbi;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.fragments.RecyclerViewFragment;
import com.syneria.machonmeirapp.entities.newapi.main.SetViewHolder;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.RabbiDetails;

public class SetsRabbiListFragment extends RecyclerViewFragment<RabbiDescriptionViewModel> implements RabbiDetails {

    private static final String ARG_RAVID = "ravId";

    public static SetsRabbiListFragment newInstance(String ravId) {
        SetsRabbiListFragment fragment = new SetsRabbiListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RAVID, ravId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViewModel() {
        // Uses the activity's view model, so init is ignored when the activity already set an id;
        // this argument matters only if this call runs first.
        String ravId = getArguments().getString(ARG_RAVID);

        _viewModel = ViewModelProviders.of(getActivity()).get(RabbiDescriptionViewModel.class);
        _viewModel.init(ravId);

        _viewModel.getRabbi();

        // Observed with the fragment as owner, not with its view.
        _viewModel.getSets().observe(this, sets -> {
            mList.clear();
            mList.addAll(sets);
            notifyAdapterDataSetChanged();
        });
    }

    @Override
    protected HomePageAdapter.BindViewHolderFactory createVHFactory() {
        return (parent, type) -> {
            // Only the set view type is supported. Any other type throws.
            if(type != HomePageAdapter.VIEW_TYPE_SET)
                throw new RuntimeException(String.format("this fragment only set view type %d but was given %d", HomePageAdapter.VIEW_TYPE_SET, type));

            // Each holder gets a lookup from row position to the rabbi LiveData, plus the
            // fragment's lifecycle.
            return new SetViewHolder(this, LayoutInflater.from(getContext()).inflate(R.layout.home_set_recycler_view, parent, false),
                    position -> getRabbi(position), getLifecycle());
        };
    }

    @Override
    protected void addOnScrollListener(RecyclerView rv) {
        // Overrides the base method without calling super, so no scroll listener is added to this
        // list.
        return;
    }

    @Override
    public LiveData<NewRabbi> getRabbi(int position) {
        // Ignores the position: every row gets the same teacher's LiveData.
        return _viewModel.getRabbi();
    }
}
