/*
 * Lists rabbis from the activity-scoped DataManagerViewModel, keeping only those with more than 18
 * lessons. The order comes from a comparator chosen with a spinner. notifyAdapterDataSetChanged is
 * overridden to sort mList before each refresh, so every data update and every spinner change
 * re-sorts. Only loading and rabbi holders can be created.
 */
package com.syneria.machonmeirapp.entities.newapi.main;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.fragments.RecyclerViewFragment;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.DataManagerViewModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RabbiListFragment extends RecyclerViewFragment<DataManagerViewModel> implements AdapterView.OnItemSelectedListener {

    /**
     * The default order is lesson count, descending. Example: counts 30 and 20 give 20 - 30 = -10,
     * so the rabbi with 30 comes first.
     */
    Comparator<AdapterType> _comparator = (o1, o2) -> ((NewRabbi) o2).getLessonsCount() - ((NewRabbi) o1).getLessonsCount();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates layout(), whose view must contain R.id.spinner.
        View v = super.onCreateView(inflater, container, savedInstanceState);


        Spinner sortSpinner = v.findViewById(R.id.spinner);
        createAndSetSpinner(sortSpinner, R.array.rabbi_sort_array);

        return v;
    }

    /**
     * Fills the spinner from an array resource and routes selections to onItemSelected.
     */
    private void createAndSetSpinner(Spinner spinner, @ArrayRes int array) {

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter
                .createFromResource(getActivity(),
                        array, android.R.layout.simple_spinner_item);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so the same rabbi data is shared with other fragments of that
        // activity.
        _viewModel = ViewModelProviders.of(getActivity()).get(DataManagerViewModel.class);

        // Rebuilds mList from scratch on each update. A null update empties the list and refreshes
        // it.
        _viewModel.getRabbis().observe(this, (List<NewRabbi> newRabbis) -> {
            mList.clear();

            if (newRabbis == null) {
                notifyAdapterDataSetChanged();
                return;
            }
            for (NewRabbi newRabbi : newRabbis) {
                // The check is strict: a rabbi with exactly 18 lessons is left out.
                if (newRabbi.getLessonsCount() > 18)
                    mList.add(newRabbi);
            }
            notifyAdapterDataSetChanged();
        });
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        // Sorting runs even before the adapter exists, so the list is already ordered when it
        // attaches. The comparators cast to NewRabbi, so mList may hold only rabbis.
        Collections.sort(mList, _comparator);
        if (mHomePageAdapter != null) {
            mHomePageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected HomePageAdapter.BindViewHolderFactory createVHFactory() {
        // Only loading and rabbi rows are supported. Any other type throws.
        return (parent, viewType) -> {
            switch (viewType) {
                case HomePageAdapter.VIEW_TYPE_LOADING:
                    View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                    return new HomePageAdapter.LoadingViewHolder(loadingView, null);
                case HomePageAdapter.VIEW_TYPE_RABBI:
                    View rabiView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_rabbi_recycler_view, parent, false);
                    return new NewRabbiViewHolder(RabbiListFragment.this, rabiView);
                default:
                    throw new RuntimeException("no such value permitted");
            }


        };
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // For a spinner filled by an ArrayAdapter, the id equals the position: 0 sorts by lesson
        // count, 1 by first name, 2 by last name. Any other id keeps the current comparator.
        if (id == 0)
            _comparator = (o1, o2) -> ((NewRabbi) o2).getLessonsCount() - ((NewRabbi) o1).getLessonsCount();
        else if (id == 1) {
            // Both name orders are ascending and case-sensitive, as String.compareTo is.
            _comparator = (o1, o2) -> ((NewRabbi) o1).getFirstName().compareTo(((NewRabbi) o2).getFirstName());
        } else if (id == 2) {
            _comparator = (o1, o2) -> ((NewRabbi) o1).getLastName().compareTo(((NewRabbi) o2).getLastName());
        }
        notifyAdapterDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void addOnScrollListener(RecyclerView listView) {

    }

    /**
     * Supplies the layout that holds the sort spinner above the list.
     */
    @Override
    public int layout() {
        return R.layout.sort_recycler_fragment_layout;
    }

}
