// Stand-in for the AdColony SDK's native ad muted listener, as the AdColony plug-in implements it.
package com.jirbo.adcolony;

/** Told when a native ad is muted or unmuted. */
public interface AdColonyNativeAdMutedListener {
    void onAdColonyNativeAdMuted(AdColonyNativeAdView view, boolean muted);
}
