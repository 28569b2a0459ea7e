/*
 * Serves a paged lesson list, filtered by duration, for one category, rav and set. Setting a page
 * number in _pageLiveData makes switchMap fetch that page from the Repository. The map step
 * appends the page to _concatList and turns load permission off when the page is empty.
 * _liveDataMerger then emits the accumulated list, filtered by the current DurationRange, whenever
 * a page arrives or the range changes. init must run first, since it creates the list and attaches
 * the merger's sources.
 */
package com.syneria.machonmeirapp.entities.newapi.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.repositories.Repository;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide Lessons for lesson lists.
 */
public class LessonViewModel extends ViewModel {

    private int _categoryId;
    private int _ravId;
    private int _setId;

    private ViewModelPageLoader pageLoader = new ViewModelPageLoader();
    private MutableLiveData<Boolean> _loadPermissionLD = new MutableLiveData<>();
    private Repository _repository = ServiceLocator.getRepository();
    private MutableLiveData<Integer> _pageLiveData = new MutableLiveData<>();
    private LiveData<List<NewLesson>> _lessons = Transformations.
            switchMap(_pageLiveData, this::getLessonsFromRepository);
    /**
     * Appends rather than replaces: after pages of 10 and 7 lessons, _concatList holds 17. An
     * empty page sets load permission to false, which signals that no further page is available.
     */
    private LiveData<List<NewLesson>> _concatLiveData = Transformations.map(_lessons, input -> {
        if (input != null) {
            this._concatList.addAll(input);
            if (input.size() == 0) _loadPermissionLD.setValue(false);
            else _loadPermissionLD.setValue(true);
        }
        return this._concatList;
    });

    private List<NewLesson> _concatList;

    private int _currentPage = 1;

    public MutableLiveData<Boolean> getLoadPermissionLD() {
        return _loadPermissionLD;
    }

    private MutableLiveData<NewLesson.DurationRange>  _durationLd = new MutableLiveData<>();

    private NewLesson.DurationRange _durationRange;

    private MediatorLiveData<List<NewLesson>>  _liveDataMerger = new MediatorLiveData<>();

    public MutableLiveData<NewLesson.DurationRange> getDurationLd() {
        return _durationLd;
    }

    public void setDuration(int from, int to) {
        _durationLd.setValue(new NewLesson.DurationRange(from, to));
    }

    public void init(int categoryId, int ravId, int setId) {

        // After a first init, the same ids keep the loaded pages; any change of id resets the list
        // and starts again at page 1.
        if (_concatList != null && categoryId == _categoryId && ravId == _ravId && setId == _setId)
            return;


        _categoryId = categoryId;
        _ravId = ravId;
        _setId = setId;

        _concatList = new ArrayList<>();
        _currentPage = 1;
        loadPage(_currentPage);

        // The duration range is kept across inits, so a filter chosen earlier still applies to the
        // new ids.
        if (_durationRange == null) _durationRange = new NewLesson.DurationRange();
        _durationLd.setValue(_durationRange);

        // A source can be added once per observer, so the earlier init's observers go first.
        _liveDataMerger.removeSource(_concatLiveData);
        _liveDataMerger.removeSource(_durationLd);
        _liveDataMerger.addSource(_concatLiveData, lessons -> {
            _liveDataMerger.setValue(filteredListByDuration());
        });
        _liveDataMerger.addSource(_durationLd, range -> {
            _durationRange = range;
            _liveDataMerger.setValue(filteredListByDuration());
        });
        _loadPermissionLD.setValue(true);
    }

    /**
     * Filters the whole accumulated list, not just the newest page.
     */
    private List<NewLesson> filteredListByDuration() {
        return _durationRange.createFilteredList(_concatList);
    }

    public LiveData<List<NewLesson>> getLessons() {
        return _liveDataMerger;
    }

    /**
     * Pre-increments, so after init the first call requests page 2.
     */
    public void loadNextPage() {
        loadPage(++_currentPage);
    }

    private void loadPage(int page) {
        _pageLiveData.setValue(page);
    }

    private LiveData<List<NewLesson>> getLessonsFromRepository(int page) {
        return _repository.getLessons(page, _ravId, _categoryId, _setId);
    }

    int getCurrentPage() {
        return _currentPage;
    }

    public void updateWathceProgress(List<AdapterType> list) {
        _repository.updateWatchProgressToList(list);
    }
}
