// Stand-in for the AdColony SDK's availability listener, as the AdColony plug-in implements it.
package com.jirbo.adcolony;

/** Told when a zone's ads become available or run out. */
public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
