// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.GoogleAnalytics),
// written from the app's calls only. It keeps trackers in memory and sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per process, holding one tracker per tracking code.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The same tracking code gives the same tracker until it is closed. The tracker is named by
     * its tracking code.
     */
    public synchronized Tracker getTracker(String trackingCode) {
        Tracker tracker = trackers.get(trackingCode);
        if (tracker == null) {
            tracker = new Tracker(trackingCode);
            trackers.put(trackingCode, tracker);
        }
        return tracker;
    }

    /**
     * Forgets the tracker of that name, so the next getTracker for it makes a new one.
     */
    public synchronized void closeTracker(String name) {
        trackers.remove(name);
    }
}
