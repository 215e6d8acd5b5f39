// Stand-in for the AdColony SDK's entry point: what the AdColony plug-in uses, and play for the host's runner.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Serves the zones of the latest configure call: each is "active" and reported available. */
public class AdColony {
    private static final Set<String> zones = new HashSet<String>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners =
            new CopyOnWriteArrayList<AdColonyAdAvailabilityListener>();
    private static final List<AdColonyV4VCListener> v4vcListeners = new CopyOnWriteArrayList<AdColonyV4VCListener>();

    /**
     * Replaces the served zones. Each is reported available from the main looper, so listeners
     * added right after this call hear it.
     */
    public static synchronized void configure(Activity activity, String options, String appId, final String... zoneIds) {
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String zoneId : zoneIds) {
                    for (AdColonyAdAvailabilityListener l : availabilityListeners) {
                        l.onAdColonyAdAvailabilityChange(true, zoneId);
                    }
                }
            }
        });
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }

    /** "active" for a served zone, "unknown" otherwise. */
    public static synchronized String statusForZone(String zoneId) {
        return zones.contains(zoneId) ? "active" : "unknown";
    }

    /** Plays the zone's ad to its end; a value-exchange ad then rewards the V4VC listeners. */
    public static void play(String zoneId, boolean v4vc) {
        if (v4vc) {
            for (AdColonyV4VCListener l : v4vcListeners) {
                l.onAdColonyV4VCReward(new AdColonyV4VCReward(true, "coins", 10));
            }
        }
    }
}
