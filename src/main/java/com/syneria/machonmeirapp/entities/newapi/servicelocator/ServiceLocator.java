/*
 * Hands out the app's Repository through static methods. The File constructor records a files
 * directory in static state, and getRepository passes that directory to
 * Repository.getRepositoryInstance on every call, so that constructor must run before
 * getRepository is relied on.
 */
package com.syneria.machonmeirapp.entities.newapi.servicelocator;

import com.syneria.machonmeirapp.entities.newapi.repositories.Repository;

import java.io.File;
import java.util.Objects;

/**
 * Register for local services.
 */

public final class ServiceLocator {

    private static ServiceLocator _soleInstance;
    private static File repFile;
    private final Repository _repository;

    public synchronized static void load(ServiceLocator serviceLocator) {
        Objects.requireNonNull(serviceLocator);
    }

    public ServiceLocator(Repository repository) {
        _repository = repository;
    }

    public ServiceLocator(File filesDir) {
        _repository = null;
        repFile = filesDir;
    }

    /**
     * Reads only the static directory, not any instance's _repository; the directory is null until
     * the File constructor runs.
     */
    public synchronized static Repository getRepository() {
        return Repository.getRepositoryInstance(repFile);
    }

    private static void assertThat(boolean assertion, String messegae) {
        if (!assertion) throw new RuntimeException(messegae);
    }

    public static void clear() {
        _soleInstance = null;
    }


    public static boolean isLoaded() {
        return _soleInstance != null;
    }

}
