// Stand-in for the mediation host's AdColony interstitial wrapper, as AdColonyAdapter uses it.
package com.ralderio.sdk;

import com.ralderio.sdk.mediation.Adapter;
import com.ralderio.sdk.mediation.InterstitialAdWrapper;
import com.ralderio.sdk.mediation.Mediator;

/**
 * An AdColony interstitial for one space: it loads when the space's zone is active, and is
 * presented through CvAdColonyWrapper, as a value-exchange ad for a value-exchange request.
 */
public class AdColonyWrapperInterstitial implements InterstitialAdWrapper {
    private final String zoneId;
    private final AdColonyAdapter adapter;
    private final CvAdColonyWrapper adColony;
    private Mediator mediator;
    private Listener listener;
    private String error = null;

    AdColonyWrapperInterstitial(Mediator mediator, String zoneId, AdColonyAdapter adapter, CvAdColonyWrapper adColony) {
        this.mediator = mediator;
        this.zoneId = zoneId;
        this.adapter = adapter;
        this.adColony = adColony;
        this.listener = (Listener) mediator.getListener();
    }

    /** Reports to the mediator at once: loaded when the zone is active, failed otherwise. */
    void load() {
        if (zoneId == null
                || !adColony.isActiveForSpace(mediator.getAdSpaceId(), mediator.isSpaceHardwareAccelerated())) {
            error = "Zone is not ready for serving";
            mediator.adFailedToLoad(this);
        } else {
            mediator.adDidFinishLoading(this);
        }
    }

    /** Plays the zone's ad: the listener hears appear when it starts, disappear when it was shown. */
    @Override
    public void presentInterstitial() {
        adColony.showInterstitial(mediator.getAdSpaceId(), new CvAdColony.WrapperListener() {
            @Override
            public void adColonyAdStarted() {
                if (listener != null) {
                    listener.onWillAppear();
                    listener.onDidAppear();
                }
            }

            @Override
            public void adColonyAdFinished(boolean shown) {
                if (listener != null && shown) {
                    listener.onWillDisappear();
                    listener.onDidDisappear();
                }
            }
        }, mediator.isValueExchangeRequest());
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Listener getListener() {
        return listener;
    }

    @Override
    public boolean isError() {
        return error != null;
    }

    @Override
    public String getErrorMessage() {
        return error;
    }

    @Override
    public boolean shouldRunFallback() {
        return false;
    }

    @Override
    public String getFallbackToIdentifier() {
        return null;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void changeCloseButtonVisibility(boolean state) {
    }

    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public boolean isValueExchangeAd() {
        return mediator.isValueExchangeRequest();
    }

    @Override
    public void setMediator(Mediator mediator) {
        this.mediator = mediator;
    }
}
