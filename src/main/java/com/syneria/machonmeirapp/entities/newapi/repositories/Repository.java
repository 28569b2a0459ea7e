/*
 * Serves the app's data as LiveData backed by Retrofit calls on a WebService. Each request method
 * creates or reuses a MutableLiveData and hands it to workFlow, which enqueues the call with a
 * StandardCallback that posts the response body into it. Rabbi, category and set lists live in
 * fields and are fetched again only while they hold no items, while lesson and widget queries get
 * a fresh LiveData per call. Search, lookup-by-id and per-rabbi methods derive new LiveData from
 * the cached lists through Transformations.map. Watch progress is delegated to one WatchedCache.
 */
package com.syneria.machonmeirapp.entities.newapi.repositories;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.entities.newapi.NewCategory;
import com.syneria.machonmeirapp.entities.newapi.NewEntity;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.main.HomeListEntity;
import com.syneria.machonmeirapp.entities.newapi.search.SearchOrderdNewSet;
import com.syneria.utils.DistanceEvaluable;
import com.syneria.utils.web.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Repository {
  private final WebService mWebService;
  /**
   * Single shared instance, created on the first getRepositoryInstance call.
   */
  static Repository _singleton;

  private final MutableLiveData<List<NewRabbi>> rabbiLiveData;
  private final MutableLiveData<List<NewCategory>> categoryLiveData;
  private final MutableLiveData<List<NewSet>> setLiveData;
  /**
   * Holds the watched-lesson positions stored under the cache directory given at creation.
   */
  private final WatchedCache watchedCache;

  /**
   * The cacheDir of the first call decides where the watched cache lives; later calls return the
   * same instance and ignore their argument.
   */
  public static synchronized Repository getRepositoryInstance(File cacheDir) {
    if (_singleton == null) {
      _singleton = new Repository(cacheDir);
    }
    return _singleton;
  }

  private Repository(File cacheDir) {
    this(WebService.createWebService(), cacheDir);
  }

  /**
   * Lets code in this package supply its own WebService instead of the one createWebService
   * builds.
   */
  Repository(WebService webService, File cacheDir) {
    this.mWebService = webService;
    watchedCache = new WatchedCache(cacheDir);
    rabbiLiveData = new MutableLiveData<>();
    categoryLiveData = new MutableLiveData<>();
    setLiveData = new MutableLiveData<>();
  }

  /**
   * Same as getLessons(1), which resolves to 10 items on page 1 with rabbi, category and set ids
   * all 0.
   */
  public LiveData<List<NewLesson>> getLessons() {
    return getLessons(1);
  }

  public LiveData<List<NewLesson>> getLessons(int itemsPerPage, int pageNumber, int rabId,
      int catId, int setId) {
    MutableLiveData<List<NewLesson>> data = new MutableLiveData<>();
    // The web service takes the category id before the rabbi id, so the ids are passed in that
    // order here.
    workFlow(data, callback -> mWebService.reposForLessons(itemsPerPage, pageNumber, catId,
        rabId, setId)
        .enqueue(callback));
    return data;
  }

  public LiveData<List<HomeListEntity>> getRecommended() {
    MutableLiveData<List<HomeListEntity>> data = new MutableLiveData<>();
    // Both widget methods issue the same request and differ only in the number passed: 5 here, 4
    // below.
    workFlow(data, callback -> mWebService.reposForWidgets(5).enqueue(callback));
    return data;
  }

  public LiveData<List<HomeListEntity>> getRecommendedSet() {
    MutableLiveData<List<HomeListEntity>> data = new MutableLiveData<>();
    workFlow(data, callback -> mWebService.reposForWidgets(4).enqueue(callback));
    return data;
  }

  public LiveData<List<NewLesson>> getLessonsSearchResult(int itemsPerPage, String query) {
    MutableLiveData<List<NewLesson>> data = new MutableLiveData<>();
    workFlow(data, callback -> mWebService.searchForLessons(itemsPerPage, query).enqueue(callback));
    return data;
  }

  public LiveData<List<NewLesson>> getLessons(int pageNumber, int rabId, int catId, int setId) {
    return getLessons(10, pageNumber, rabId, catId, setId);
  }

  public LiveData<List<NewLesson>> getLessons(int pageNumber) {
    return getLessons(pageNumber, 0, 0, 0);
  }

  /**
   * True when no list has arrived yet or the list is empty, which is when the callers below start
   * a fetch.
   */
  private boolean checkIfInitialized(LiveData<? extends List<? extends NewEntity>> liveData) {
    return liveData.getValue() == null || liveData.getValue().size() == 0;
  }

  public LiveData<List<NewRabbi>> getRabbis() {
    // No pending fetch is tracked, so calls made before the first response each enqueue their own
    // request.
    if (checkIfInitialized(rabbiLiveData)) {
      workFlow(rabbiLiveData, (callback -> mWebService.reposForRabbis().enqueue(callback)));
    }
    return rabbiLiveData;
  }

  public LiveData<List<NewCategory>> getCategories() {
    if (checkIfInitialized(categoryLiveData)) {
      workFlow(categoryLiveData, callback -> mWebService.reposForCategories().enqueue(callback));
    }
    return categoryLiveData;
  }

  public LiveData<List<NewSet>> getSets() {
    if (checkIfInitialized(setLiveData)) {
      workFlow(setLiveData, (callback -> mWebService.reposForSets().enqueue(callback)));
    }
    return setLiveData;
  }

  /**
   * Returns the same LiveData it was given; the value arrives later through postValue, which hands
   * it to the main thread.
   */
  final <T> LiveData<T> workFlow(@NotNull MutableLiveData<T> liveData,
      @NotNull WebServiceFunction<T> function) {
    function.asyncFetch(new StandardCallback<>(liveData));
    return liveData;
  }

  public LiveData<List<NewRabbi>> searchInRabbis(String query) {
    // Keeps rabbis with both names set whose distance from the query is 0 or less, and adds them
    // unchanged.
    return searchWorkFlow(this::getRabbis,
        item -> item.getLastName() != null && item.getFirstName() != null
            && item.evaluateDistanceFrom(query) <= 0, List::add);
  }

  public LiveData<List<NewSet>> searchInSets(String query) {
    // Keeps titled sets with a distance of at least 1 and wraps each in a SearchOrderdNewSet
    // carrying that distance, which is evaluated a second time for the wrapper.
    return searchWorkFlow(this::getSets,
        item -> item.getTitle() != null && item.evaluateDistanceFrom(query) >= 1,
        (list, item) -> list.add(new SearchOrderdNewSet(item, item.evaluateDistanceFrom(query))));
  }

  /**
   * Re-runs on every change of the source list and emits the first item whose id matches, or null
   * when the list is null or has no such id. For id 7 in a list with ids 3, 7, 7, the first item
   * with id 7 is emitted.
   */
  LiveData<? extends NewEntity> getByIdWorkFlow(
      LiveData<? extends List<? extends NewEntity>> source, int id) {
    return Transformations.map(source, value -> {
      if (value == null) {
        return null;
      }
      for (NewEntity item : value) {
        if (item.getId() == id) {
          return item;
        }
      }
      return null;
    });
  }

  public LiveData<NewRabbi> getRabbiById(int id) {
    // The cast is unchecked; it holds because getRabbis only emits NewRabbi items.
    return (LiveData<NewRabbi>) getByIdWorkFlow(getRabbis(), id);
  }

  public LiveData<NewSet> getSetById(int id) {
    return (LiveData<NewSet>) getByIdWorkFlow(getSets(), id);
  }

  /**
   * Every emission of the source builds a new list: items passing the predicate are handed to the
   * consumer, which adds them itself, possibly wrapped. A null source value gives an empty list,
   * not null.
   */
  public <T extends DistanceEvaluable<String>> LiveData<List<T>> searchWorkFlow(
      Function<LiveData<List<T>>> source, Predicate<T> predicate, Consumer<T> consumer) {
    return Transformations.map(source.apply(), value -> {
      ArrayList<T> tArrayList = new ArrayList<>();
      if (value != null) {
        for (T item : value) {
          if (predicate.test(item)) {
            consumer.consume(tArrayList, item);
          }
        }
      }
      return tArrayList;
    });
  }

  public LiveData<List<NewSet>> getSetsForRav(int rabId) {
    // Keeps the sets whose rabbi id equals rabId, unwrapped.
    return searchWorkFlow(this::getSets, item -> item.getRabbiId() == rabId,
        ((list, item) -> list.add(item)));
  }

  public void updateWatchProgressToList(List<? extends AdapterType> list) {
    watchedCache.updateWatchProgressToList(list);
  }

  public WatchedCache getWatchedCache() {
    return watchedCache;
  }

  /**
   * Posts the response body into its LiveData; Retrofit gives a null body for unsuccessful
   * responses, so observers may receive null. Failures post nothing.
   */
  class StandardCallback<T> implements Callback<T> {
    private MutableLiveData<T> mData;

    public StandardCallback(MutableLiveData<T> data) {
      this.mData = data;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
      mData.postValue(response.body());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
  }

  /**
   * Supplies the source LiveData for searchWorkFlow.
   */
  interface Function<T> {
    T apply();
  }

  /**
   * Enqueues one web call, handing it the callback that receives the result.
   */
  interface WebServiceFunction<T> {
    void asyncFetch(Callback<T> callback);
  }

  interface Predicate<T> {
    boolean test(T t);
  }

  /**
   * Adds an accepted item to the result list in whatever form it chooses.
   */
  interface Consumer<T> {
    void consume(List<T> consumee, T source);
  }
}
