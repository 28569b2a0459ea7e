// Stand-in for Firebase (old API, com.google.firebase:firebase-core / firebase-config), which is not
// served at a version the app fits. Written for this project from the app's callers.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Analytics. Each event is logged with {@link Log#i} under the tag "FirebaseAnalytics" as
 * {@code name + " " + params}.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    /** @return the analytics instance of the process */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Logs an event.
     *
     * @param name   the event's name, such as {@link Event#SELECT_CONTENT}
     * @param params the event's parameters, keyed by {@link Param} names, or null
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }

    /**
     * Event parameter names.
     */
    public static final class Param {
        /** The item's id. */
        public static final String ITEM_ID = "item_id";
        /** The item's name. */
        public static final String ITEM_NAME = "item_name";
        /** The type of the selected content. */
        public static final String CONTENT_TYPE = "content_type";

        private Param() {
        }
    }

    /**
     * Event names.
     */
    public static final class Event {
        /** The user selected content. */
        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }
}
