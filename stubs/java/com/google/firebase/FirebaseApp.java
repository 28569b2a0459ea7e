// Stand-in for Firebase (old API, com.google.firebase:firebase-core / firebase-config), which is not
// served at a version the app fits. Written for this project from the app's callers.
package com.google.firebase;

import android.content.Context;

/**
 * The default Firebase app of the process: it holds the application context the other Firebase
 * classes read from.
 */
public class FirebaseApp {

    private static final Object sLock = new Object();
    private static FirebaseApp sDefaultApp;

    private final Context mApplicationContext;

    private FirebaseApp(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /**
     * Initializes the default app with the context's application context. Called again with the
     * same application it returns the same app; a new application (as each Robolectric test makes)
     * replaces it.
     *
     * @return the default app
     */
    public static FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        synchronized (sLock) {
            if (sDefaultApp == null || sDefaultApp.mApplicationContext != applicationContext) {
                sDefaultApp = new FirebaseApp(applicationContext);
            }
            return sDefaultApp;
        }
    }

    /**
     * @return the default app
     * @throws IllegalStateException if {@link #initializeApp(Context)} was not called
     */
    public static FirebaseApp getInstance() {
        synchronized (sLock) {
            if (sDefaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this "
                        + "process. Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return sDefaultApp;
        }
    }

    /** @return the application context the app was initialized with */
    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
