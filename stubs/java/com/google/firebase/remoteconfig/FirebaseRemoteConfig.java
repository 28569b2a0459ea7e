// Stand-in for Firebase (old API, com.google.firebase:firebase-core / firebase-config), which is not
// served at a version the app fits. Written for this project from the app's callers.
package com.google.firebase.remoteconfig;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote config values. Nothing is fetched from a server here, so the values are the defaults set
 * from an XML resource.
 */
public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig sInstance;

    private final FirebaseApp mApp;
    private final Map<String, String> mDefaults = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        mApp = app;
    }

    /**
     * @return the remote config of the default {@link FirebaseApp}
     * @throws IllegalStateException if the default app was not initialized
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new FirebaseRemoteConfig(app);
        }
        return sInstance;
    }

    /**
     * Replaces the defaults with those of an XML resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}. An entry
     * without a value gets "". A resource that can't be read is logged; the entries read before
     * the failure are kept.
     *
     * @param resourceId the XML resource, read through the app's context
     */
    public synchronized void setDefaults(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            parser = mApp.getApplicationContext().getResources().getXml(resourceId);
            String tag = null;
            String key = null;
            String value = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                    }
                    tag = null;
                } else if (eventType == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            Log.e(TAG, "Could not read the defaults resource " + resourceId, e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        mDefaults.clear();
        mDefaults.putAll(defaults);
    }

    /**
     * Activates the last fetched values. There are none here.
     *
     * @return false, as nothing was activated
     */
    public synchronized boolean activateFetched() {
        return false;
    }

    /**
     * @return a task that has already completed successfully; nothing is fetched
     */
    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /**
     * @return true when the value is "true", "1", "yes" or "on" in any case; false otherwise or
     *         when the key is missing
     */
    public synchronized boolean getBoolean(String key) {
        String value = mDefaults.get(key);
        return value != null && ("true".equalsIgnoreCase(value) || "1".equals(value)
                || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value));
    }

    /** @return the value, or "" when the key is missing */
    public synchronized String getString(String key) {
        String value = mDefaults.get(key);
        return value == null ? "" : value;
    }
}
