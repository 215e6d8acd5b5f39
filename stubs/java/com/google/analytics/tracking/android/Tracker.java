// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker), written from
// the app's calls only. A hit is written to the log instead of being sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

/**
 * Tracker for one tracking code, which is also its name.
 */
public class Tracker {

    private static final String TAG = "GAv3";

    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Logs the hit's fields under this tracker's name.
     */
    public void send(Map<String, String> params) {
        Log.i(TAG, name + " " + params);
    }
}
