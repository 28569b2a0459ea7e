/*
 * Holds one teacher's rabbi record and series list as LiveData. Both come from the repository
 * found through ServiceLocator and are keyed by a numeric id given as a string.
 */
package com.syneria.machonmeirapp.entities.newapi.rabbi;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.repositories.Repository;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;

import java.util.List;

public class RabbiDescriptionViewModel extends ViewModel {
    private String _id;
    private Repository _repository;
    private LiveData<NewRabbi> _rabbiLiveData;
    private LiveData<List<NewSet>> _setLiveData;


    public RabbiDescriptionViewModel() {
        _repository = ServiceLocator.getRepository();
    }

    /**
     * Runs once per instance: later calls, even with another id, return early, so the first
     * caller's id wins.
     */
    public void init(String ravId) {
        if (_id != null)
            return;
        this._id = ravId;
        // The string id is parsed, so "12" becomes 12; a non-numeric id throws
        // NumberFormatException.
        _rabbiLiveData = _repository.getRabbiById(Integer.valueOf(_id));
        _setLiveData = _repository.getSetsForRav(Integer.valueOf(ravId));
    }

    public String getId() {
        return _id;
    }

    public LiveData<NewRabbi> getRabbi() {
        return _rabbiLiveData;
    }

    public LiveData<List<NewSet>> getSets() {
        return _setLiveData;
    }
}
