// Stand-in for the mediation host's value-exchange callback, as AdColonyAdapter calls it.
package com.ralderio.sdk.mediation;

/** Told when a value-exchange ad has earned its reward. */
public interface ValueExchangeCompletion {
    void onComplete(String adSpaceId, Adapter adapter, InterstitialAdWrapper wrapper);
}
