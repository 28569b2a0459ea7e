/*
 * Feeds the home page from the Repository. init loads the recommended home lists and the
 * recommended sets once, the recommended lessons are taken from the first home list, and a fixed
 * links entity is built on first request. init must run before the list getters, which return null
 * until then. updateWatched pushes watch progress for the lessons of each home list back into the
 * repository.
 */
package com.syneria.machonmeirapp.entities.newapi.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.entities.newapi.LocalLink;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.main.HomeLinkEntity;
import com.syneria.machonmeirapp.entities.newapi.main.HomeListEntity;
import com.syneria.machonmeirapp.entities.newapi.repositories.Repository;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;

import java.util.List;

/**
 * Provides data for the home page.
 */

public class HomeViewModel extends ViewModel {

    private LiveData<List<NewLesson>> recommended;

    private LiveData<List<HomeListEntity>> homeLiveData;
    private LiveData<List<HomeListEntity>> _homeSetsLiveData;
    private MutableLiveData<HomeLinkEntity> _linkLiveData;
    private Repository _repository = ServiceLocator.getRepository();

    public LiveData<List<NewLesson>> getRecommended() {
        return recommended;
    }

    public LiveData<List<HomeListEntity>> getHomeSetsLiveData() {
        return _homeSetsLiveData;
    }

    public void init() {
        // Makes init idempotent, so a view model that survives a configuration change does not
        // fetch again.
        if(recommended != null) return;

        homeLiveData = _repository.getRecommended();
        // Reads the lessons of the first home list only, so each emitted list needs at least one
        // element.
        recommended = Transformations.map(homeLiveData, input -> input.get(0).getLessons());
        _homeSetsLiveData = _repository.getRecommendedSet();
    }

    public LiveData<List<HomeListEntity>> getHomeRecommended() {
        return homeLiveData;
    }

    public void updateWatched(List<AdapterType> items){

        if(items != null){
            // Items that are not a HomeListEntity throw on the cast and are skipped, so mixed
            // adapter lists are accepted.
            for(AdapterType a : items){

                try {
                    HomeListEntity entity = (HomeListEntity) a;
                    _repository.updateWatchProgressToList(entity.getLessons());
                }
                catch (ClassCastException e){
                    continue;
                }
            }
        }
    }

    public LiveData<HomeLinkEntity> getLinkLiveData() {
        // Built once and then reused; setValue requires the main thread on the first call.
        if(_linkLiveData != null) return _linkLiveData;

        _linkLiveData = new MutableLiveData<>();
        HomeLinkEntity entity = new HomeLinkEntity("Liens");

        entity.addLink(new LocalLink("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform",
                "Inscriptions pour le programme\nde la yéchiva 2018-2019", "mailpng.png"));
        entity.addLink(new LocalLink("https://institute.example/fr/page/whatsapp",
                "Vous souhaitez recevoir tous les cours de l'Institut Exemple par WhatsApp?",
                "whatsapppng.png"));
        entity.addLink(new LocalLink("http://newsletter.example/subscribe?u=YOUR_MAILCHIMP_USER_ID&id=YOUR_LIST_ID",
                "Abonnez-vous à notre newsletter", "mmpng.png"));

        _linkLiveData.setValue(entity);
        return (_linkLiveData);
    }
}
