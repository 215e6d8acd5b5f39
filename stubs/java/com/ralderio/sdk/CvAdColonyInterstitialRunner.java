// Stand-in for the mediation host's AdColony interstitial runner, as CvAdColonyWrapper uses it.
package com.ralderio.sdk;

import com.jirbo.adcolony.AdColony;

/** Plays the zone's ad as soon as it is made; an inactive zone is done at once, not shown. */
class CvAdColonyInterstitialRunner {

    /** Told when the ad started and when the runner is done. */
    interface Listener {
        void started();

        void runnerDone(boolean shown);
    }

    CvAdColonyInterstitialRunner(String zoneId, Listener listener) {
        this(zoneId, listener, false);
    }

    /** With v4vc the ad is a value-exchange one, whose reward reaches AdColony's V4VC listeners. */
    CvAdColonyInterstitialRunner(String zoneId, Listener listener, boolean v4vc) {
        boolean shown = "active".equals(AdColony.statusForZone(zoneId));
        if (shown) {
            listener.started();
            AdColony.play(zoneId, v4vc);
        }
        listener.runnerDone(shown);
    }
}
