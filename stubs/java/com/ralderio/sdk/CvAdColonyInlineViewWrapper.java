// Stand-in for the mediation host's AdColony inline view, as CvAdColonyWrapper makes it.
package com.ralderio.sdk;

import com.ralderio.sdk.adview.AdViewWrapper;
import com.ralderio.sdk.adview.AdViewWrapperListener;

/** An AdColony inline view for a space; this stand-in only takes what it is made with. */
class CvAdColonyInlineViewWrapper implements AdViewWrapper {

    /** Told when the zone cannot serve the view. */
    interface Listener {
        void zoneFailed(String adSpaceId, String zoneId, AdViewWrapperListener listener);
    }

    CvAdColonyInlineViewWrapper(CvContext context, String adSpaceId, String zoneId, int width,
            boolean alwaysStartMuted, Listener zoneListener, AdViewWrapperListener listener) {
    }
}
