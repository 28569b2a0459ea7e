/*
 * Rabbi tab of the search screen: takes the query from its arguments, passes it to a
 * SearchViewModel and shows the rabbis it emits, each as a NewRabbiViewHolder, with no paging.
 */
package com.syneria.machonmeirapp.entities.newapi.search;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.fragments.RecyclerViewFragment;
import com.syneria.machonmeirapp.entities.newapi.main.NewRabbiViewHolder;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.SearchViewModel;

/**
 * A {@link Fragment} subclass.
 */
public class SearchRabbiListFragment extends RecyclerViewFragment<SearchViewModel> {
  public static final String ARG_QUERY = "argQuery";


  static public SearchRabbiListFragment newInstance(String query) {
    SearchRabbiListFragment frag = new SearchRabbiListFragment();
    Bundle args = new Bundle();
    args.putString(ARG_QUERY, query);
    frag.setArguments(args);
    return frag;
  }

  @Override
  protected void initViewModel() {
    String query = getArguments().getString(ARG_QUERY);
    // Scoped to the activity, so fragments of the same activity that get SearchViewModel this way
    // share one instance; SearchFragment uses its own fragment-scoped one.
    _viewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
    _viewModel.init(query);
    _viewModel.getRabbis().observe(this, list -> {
      mList.clear();
      // Each emission replaces the whole list.
      mList.addAll(list);
      notifyAdapterDataSetChanged();
    });
  }

  @Override
  protected HomePageAdapter.BindViewHolderFactory createVHFactory() {
    // viewType is ignored; every row is a rabbi row.
    return (ViewGroup parent, int viewType) -> {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.home_rabbi_recycler_view, parent, false);
      return new NewRabbiViewHolder(this, v);
    };
  }


  @Override
  protected void addOnScrollListener(RecyclerView recyclerView) {
  }
}
