// Stand-in for the mediation host's mediator contract, with only what the plug-ins call.
package com.ralderio.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/** One ad space's request as a plug-in sees it; the plug-in reports its outcome back here. */
public interface Mediator {

    Context getContext();

    Activity getActivity();

    String getAdSpaceId();

    boolean isInterstitial();

    boolean isValueExchangeRequest();

    boolean isSpaceHardwareAccelerated();

    /** The host's listener for the wrapper's events; the plug-ins cast it to their wrapper's Listener. */
    Object getListener();

    /** The config the host holds for the adapter of that name, or null. */
    JSONObject adapterConfig(String adapterName);

    void adDidFinishLoading(InlineAdWrapper wrapper);

    void adFailedToLoad(InlineAdWrapper wrapper);

    void adDidFinishLoading(InterstitialAdWrapper wrapper);

    void adFailedToLoad(InterstitialAdWrapper wrapper);
}
