/*
 * Serves search results for one query. Lessons come in pages: switchMap on _pageLiveData fetches
 * each page, the map step appends it to _concatList, and _liveDataMerger emits the list filtered
 * by the current DurationRange. Rabbis and sets are searched directly. init sets the query and
 * starts page 1, and it must run before the getters, because getSearchResult emits nothing until
 * its sources are attached and the rabbi and set searches read the query.
 */
package com.syneria.machonmeirapp.entities.newapi.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.repositories.Repository;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides search results.
 */

public class SearchViewModel extends ViewModel {

    private Repository _repository = ServiceLocator.getRepository();
    private String _query;
    private List<NewLesson> _concatList = new ArrayList<>();

    private MutableLiveData<Integer> _pageLiveData = new MutableLiveData<>();
    private LiveData<List<NewLesson>> _searchResult = Transformations.
            switchMap(_pageLiveData,
                    new Function<Integer, LiveData<List<NewLesson>>>() {
                @Override
                public LiveData<List<NewLesson>> apply(Integer input) {
                    // Reads _query when a page is requested, not when the field is built, so init
                    // must set it before the first page number is emitted.
                    return _repository.getLessonsSearchResult(input, _query);
                }
            });

    private LiveData<List<NewLesson>> _concatLiveData = Transformations.
            map(_searchResult, input -> {
        if (input != null) {
            _concatList.addAll(input);
            // An empty page is the last one.
            _hasMorePages = !input.isEmpty();
        }
        return _concatList;
    });

    private int _currentPage = 1;
    private boolean _hasMorePages = true;

    private MediatorLiveData<List<NewLesson>> _liveDataMerger = new MediatorLiveData<>();

    private MutableLiveData<NewLesson.DurationRange> _durationLd = new MutableLiveData<>();
    private NewLesson.DurationRange _durationRange;

    public MutableLiveData<NewLesson.DurationRange> getDurationLd() {
        return _durationLd;
    }

    public LiveData<List<NewLesson>> getSearchResult() {
        return _liveDataMerger;
    }

    public void init(String query){
        // Only the first query counts: a later init on the same instance returns at once, so a
        // different search needs a new view model.
        if(_query != null ) return;

        _query = query;

        if (_durationRange == null) _durationRange = new NewLesson.DurationRange();
        _durationLd.setValue(_durationRange);

        // Both sources rebuild the filtered list from the full _concatList, so a new page and a
        // new duration range produce the same kind of result.
        _liveDataMerger.addSource(_concatLiveData, lessons -> {
            _liveDataMerger.setValue(_durationRange.createFilteredList(_concatList));
        });
        _liveDataMerger.addSource(_durationLd, range -> {
            _durationRange = range;
            _liveDataMerger.setValue(_durationRange.createFilteredList(_concatList));
        });

        _pageLiveData.setValue(_currentPage);
    }

    public LiveData<NewRabbi> getRabbi(int id){
        return _repository.getRabbiById(id);
    }

    /**
     * Each call returns a new repository LiveData rather than a cached one.
     */
    public LiveData<List<NewRabbi>> getRabbis() {
        return _repository.searchInRabbis(_query);
    }

    public LiveData<List<NewSet>> getSets() {
        return _repository.searchInSets(_query);
    }

    public boolean hasMorePages() {
        return _hasMorePages;
    }

    /**
     * After init has requested page 1, the first call requests page 2; callers can check
     * hasMorePages first.
     */
    public void loadNextPage(){
        _pageLiveData.setValue(++_currentPage);
    }

    public void updateWatchProgress(List<AdapterType> items) {
        _repository.updateWatchProgressToList(items);
    }

    public void setDuration(int from, int to) {
        _durationLd.setValue(new NewLesson.DurationRange(from, to));
    }
}
