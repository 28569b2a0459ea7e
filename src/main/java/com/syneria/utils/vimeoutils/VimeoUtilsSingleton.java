package com.syneria.utils.vimeoutils;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

import com.syneria.machonmeirapp.entities.newapi.viewmodel.Status;
import com.syneria.utils.web.ServerPort;
import com.vimeo.networking.Configuration;
import com.vimeo.networking.Vimeo;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.callbacks.ModelCallback;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VideoFile;
import com.vimeo.networking.model.error.VimeoError;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide access to the Vimeo video API: fetches a video's files through the Vimeo
 * networking library and reports the state of the last request through {@link #getStatus()}.
 */
public class VimeoUtilsSingleton {

    /**
     * The Vimeo API the app talks to. It ends with a slash and the video paths are relative, since
     * Retrofit would drop "/vimeo/" for a path that starts with a slash.
     */
    public static final String BASE_URL = "http://localhost:" + ServerPort.PORT + "/vimeo/";

    private static VimeoUtilsSingleton _instance;

    private final MutableLiveData<Status> _status = new MutableLiveData<>();

    /**
     * The access token VimeoClient was last initialized with; null before the first request.
     */
    private String _account;

    public static synchronized VimeoUtilsSingleton getInstance() {
        if (_instance == null) {
            _instance = new VimeoUtilsSingleton();
        }
        return _instance;
    }

    /**
     * Protected so another implementation can be given to VideoFragmentViewModel.
     */
    protected VimeoUtilsSingleton() {
    }

    /**
     * LOADING while a request runs, SUCCESS when video files arrived, ERROR when the request
     * failed or the video had no files. Shared by all requests, so it tells the latest one.
     */
    public LiveData<Status> getStatus() {
        return _status;
    }

    /**
     * Starts fetching the files of a video and returns at once. The returned LiveData gets the
     * video's files on success, or an empty list on failure.
     *
     * @param vimeoId the Vimeo id of the video
     * @param account the access token to send; VimeoClient is initialized again only when it
     *                differs from the previous one. Without one (null or blank) no request can be
     *                made and the result is an error.
     */
    public LiveData<List<VideoFile>> getVideoFiles(int vimeoId, String account) {
        MutableLiveData<List<VideoFile>> files = new MutableLiveData<>();
        deliver(_status, Status.LOADING);
        if (account == null || account.trim().isEmpty()) {
            deliver(files, new ArrayList<>());
            deliver(_status, Status.ERROR);
            return files;
        }
        try {
            initializeClient(account);
            VimeoClient.getInstance().fetchNetworkContent("videos/" + vimeoId,
                    new ModelCallback<Video>(Video.class) {
                        @Override
                        public void success(Video video) {
                            List<VideoFile> videoFiles = video == null || video.files == null
                                    ? new ArrayList<>() : new ArrayList<>(video.files);
                            deliver(files, videoFiles);
                            deliver(_status, videoFiles.isEmpty() ? Status.ERROR : Status.SUCCESS);
                        }

                        @Override
                        public void failure(VimeoError error) {
                            deliver(files, new ArrayList<>());
                            deliver(_status, Status.ERROR);
                        }
                    });
        } catch (RuntimeException e) {
            // the client could not be set up or the request not started
            deliver(files, new ArrayList<>());
            deliver(_status, Status.ERROR);
        }
        return files;
    }

    /**
     * Initializes VimeoClient for this access token unless it already is.
     */
    private synchronized void initializeClient(String account) {
        if (account.equals(_account)) {
            return;
        }
        VimeoClient.initialize(new Configuration.Builder(account)
                .setBaseUrl(BASE_URL)
                // the pinned certificates are for the real Vimeo host only
                .enableCertPinning(false)
                .setLogLevel(Vimeo.LogLevel.ERROR)
                .build());
        _account = account;
    }

    /**
     * Sets the value right away on the main thread (so every state is seen in order) and posts
     * it from any other thread.
     */
    private static <T> void deliver(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
