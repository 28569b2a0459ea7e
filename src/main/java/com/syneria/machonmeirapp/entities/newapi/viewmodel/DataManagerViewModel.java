/*
 * Gives shared access to rabbis, categories and sets from the Repository that ServiceLocator
 * supplies when the view model is built. Each of the three list getters loads its LiveData on the
 * first call and returns the same object afterwards, so all observers share one source; getRabbi
 * is not cached.
 */
package com.syneria.machonmeirapp.entities.newapi.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.syneria.machonmeirapp.entities.newapi.NewCategory;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.repositories.Repository;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;

import java.util.List;

public class DataManagerViewModel extends ViewModel {

    private Repository _repository = ServiceLocator.getRepository();

    private LiveData<List<NewCategory>> _categories;
    private LiveData<List<NewRabbi>> _rabbis;
    private LiveData<List<NewSet>> _sets;


    public LiveData<List<NewRabbi>> getRabbis() {
        return _rabbis = fetchContent(_rabbis, () -> _repository.getRabbis());
    }

    public LiveData<List<NewCategory>> getCategories() {
        return _categories = fetchContent(_categories, () -> _repository.getCategories());
    }


    public LiveData<List<NewSet>> getSets() {
        return _sets = fetchContent(_sets, () -> _repository.getSets());
    }

    public LiveData<NewRabbi> getRabbi(int rabbiId) {
        return _repository.getRabbiById(rabbiId);
    }

    /**
     * Calls the loader only when the cached value is null: on a second call to getSets, the stored
     * LiveData is returned and the repository is not asked again.
     */
    private <T> T fetchContent(T currentContent, Function<T> contentLoader){
        return currentContent == null ? contentLoader.apply() : currentContent;
    }

    private interface Function<T>{
        T apply();
    }
}
