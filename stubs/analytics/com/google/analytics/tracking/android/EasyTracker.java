package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's EasyTracker, which no registry serves. It keeps the
 * parameters that are set and sends nothing anywhere.
 */
public class EasyTracker {

    private static EasyTracker instance;
    private final Map<String, String> parameters = new HashMap<String, String>();

    /**
     * Context unused here; the library's EasyTracker reads the app's analytics settings through
     * it.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void set(String key, String value) {
        parameters.put(key, value);
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
