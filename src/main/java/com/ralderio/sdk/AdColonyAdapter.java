/*
 * Connects the AdColony SDK to the mediation layer. init installs the shared CvAdColonyWrapper and
 * a reward listener, configure applies this network's JSON settings, and canMediate gates
 * requests. The load methods pass the zone for the ad space to an inline or interstitial wrapper.
 * The veCompletion field links loadInterstitialAd to the reward listener: a value-exchange
 * interstitial load stores a completion, and a later successful reward runs it on the UI thread,
 * which needs init to have installed the listener first.
 */
package com.ralderio.sdk;

import android.app.Activity;

import com.ralderio.sdk.mediation.Adapter;
import com.ralderio.sdk.mediation.Mediator;
import com.ralderio.sdk.mediation.ValueExchangeCompletion;
import com.jirbo.adcolony.AdColonyV4VCReward;

import org.json.JSONObject;

public class AdColonyAdapter implements Adapter {
    private final static Logger.log llog = Logger.get("Lifecycle.AdColony");
    private final CvAdColonyWrapper adColony = new CvAdColonyWrapper();
    /**
     * Set by loadInterstitialAd only for value-exchange requests and run by the reward listener;
     * while it is null, rewards are only logged.
     */
    private Runnable veCompletion = null;

    private static final String ENABLE_MEDIATION = "enableMediation";
    /**
     * Starts as true and can be overridden by configure; it is consulted only for requests that
     * are not value exchange.
     */
    private boolean madiationEnabled = true;
    public static final String SPONSORED_TEXT_COLOR = "sponsoredTextColor";
    public static final String BACKGROUND_COLOR = "backgroundColor";
    public static final String TEXT_COLOR = "textColor";
    public static final String SPONSORED_TEXT = "sponsoredText";
    public static final String BUTTON_TEXT_COLOR = "buttonTextColor";

    @Override
    public void init(Activity mainActivity) {
        llog.i("Initializing ad colony");
        CvAdColony.setWrapper(adColony);
        adColony.init(mainActivity);

        adColony.setListener(new CvAdColonyWrapper.Listener() {

            @Override
            public void onReward(AdColonyV4VCReward reward) {
                llog.i("AdColony rewardAmount!", reward.toString(), Boolean.valueOf(reward.success()));
                // Unsuccessful rewards are logged but never reach the stored completion.
                if (reward.success()) {
                    CvViewHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (veCompletion != null) {
                                llog.i("Reward completion from ad colony!");
                                veCompletion.run();
                            }
                        }
                    }, true);
                }
            }
        });
    }

    @Override
    public String name() {
        return Adapter.Info.ADCOLONY.toString();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void configure(JSONObject cfg) {
        SimpleJSON c = new SimpleJSON(cfg);
        // Passing the current value as the default keeps the previous setting when cfg lacks the
        // key.
        madiationEnabled = c.getBoolean(ENABLE_MEDIATION, madiationEnabled);
        llog.i("mediationEnabled", madiationEnabled, "got ad colony config " + c.toString());
        adColony.configureWithJSON(c);
    }

    @Override
    public boolean isReadyToServe(Mediator m) {
        return adColony.isActiveForSpace(m.getAdSpaceId(), m.isSpaceHardwareAccelerated());
    }

    @Override
    public boolean canMediate(Mediator m) {

        llog.i("can mediate --> ", isReadyToServe(m), m.isValueExchangeRequest() || madiationEnabled);
        // Value-exchange requests bypass the mediation switch: with enableMediation false, a ready
        // zone still serves a value-exchange request but refuses a normal one.
        return isReadyToServe(m) && (m.isValueExchangeRequest() || madiationEnabled);
    }

    @Override
    public void loadInlineAd(Mediator mediator) {
        new AdColonyWrapperInline(mediator, adColony.zoneIdForSpace(mediator.getAdSpaceId()), this, adColony).load();
    }

    @Override
    public void loadInterstitialAd(final Mediator mediator) {
        // The cast assumes a CvMediator; any other Mediator implementation throws
        // ClassCastException here.
        final CvMediator m = (CvMediator) mediator;
        final AdColonyWrapperInterstitial wrapper = new AdColonyWrapperInterstitial(mediator, adColony.zoneIdForSpace(mediator.getAdSpaceId()), this, adColony);
        if (m.isValueExchangeRequest()) {
            final ValueExchangeCompletion completion = m.getValueExchangeCompletion();
            // The runnable captures this wrapper and mediator, so a later reward reports the
            // interstitial from the most recent value-exchange load.
            veCompletion = new Runnable() {
                @Override
                public void run() {
                    llog.i("Calling completion with",m.getAdSpaceId(),"adcolony", "interstitial wrapper", completion);
                    completion.onComplete(m.getAdSpaceId(),AdColonyAdapter.this, wrapper);
                }
            };
        }
        wrapper.load();
    }

}
