// Stand-in for the mediation host's ad view listener, with the call CvAdColonyWrapper makes.
package com.ralderio.sdk.adview;

/** Told when an inline ad view cannot start. */
public interface AdViewWrapperListener {
    void onInitError(String message, boolean noAds);
}
