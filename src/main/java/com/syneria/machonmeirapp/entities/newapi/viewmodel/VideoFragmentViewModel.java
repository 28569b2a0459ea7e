/*
 * Supplies the video files for a Vimeo id, along with the service's load status. init records the
 * service and the account and then sets the id. Setting an id makes switchMap ask the service for
 * that id's files, using the stored account.
 */
package com.syneria.machonmeirapp.entities.newapi.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.vimeo.networking.model.VideoFile;
import com.syneria.machonmeirapp.entities.newapi.repositories.WatchedCache;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;
import com.syneria.utils.vimeoutils.VimeoUtilsSingleton;

import java.util.List;

/**
 * Provide data for video fragment.
 */

public class VideoFragmentViewModel extends ViewModel {

    private int _vimeoId;
    private String _account;
    private MutableLiveData<Integer> _vimeoIdLiveData = new MutableLiveData<>();
    private LiveData<List<VideoFile>> _videoLinkLiveData = Transformations.
            switchMap(_vimeoIdLiveData, v -> downloadVideoFiles(v));

    private VimeoUtilsSingleton _service;
    private LiveData<Status> _status;

    public void init(int vimeoId, String account) {
        init(vimeoId, account, VimeoUtilsSingleton.getInstance());
    }

    protected void init(int vimeoId, String account, VimeoUtilsSingleton service) {

        _service = service;
        // Created only on the first init, so later inits with another service keep the first
        // service's status; the map passes each status through unchanged.
        if(_status == null)_status = Transformations.
                map(service.getStatus(), new Function<Status, Status>() {
            @Override
            public Status apply(Status status) {
                return status;
            }
        });


        // Stored before setVimeoId, because emitting the id can start a fetch at once, and that
        // fetch reads the account.
        _account = account;
        setVimeoId(vimeoId);
    }

    public LiveData<List<VideoFile>> getVideoFiles() {
        return _videoLinkLiveData;
    }

    private LiveData<List<VideoFile>> downloadVideoFiles(int vimeoId) {
        return _service.getVideoFiles(vimeoId, _account);
    }

    public final void setVimeoId(int vimeoId) {
        _vimeoId = vimeoId;
        // Each new id triggers a new fetch through switchMap, which replaces the previous source
        // of files.
        _vimeoIdLiveData.setValue(vimeoId);
    }

    public int getVimeoId() {
        return _vimeoId;
    }

    public LiveData<Status> getStatus() {
        return _status;
    }

    public WatchedCache getWatchedCache() {
        return ServiceLocator.getRepository().getWatchedCache();
    }
}
