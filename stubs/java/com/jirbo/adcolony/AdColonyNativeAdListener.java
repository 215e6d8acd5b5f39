// Stand-in for the AdColony SDK's native ad listener, as the AdColony plug-in implements it.
package com.jirbo.adcolony;

/** Told when a native ad starts and finishes playing. */
public interface AdColonyNativeAdListener {
    void onAdColonyNativeAdStarted(boolean started, AdColonyNativeAdView view);

    void onAdColonyNativeAdFinished(boolean finished, AdColonyNativeAdView view);
}
