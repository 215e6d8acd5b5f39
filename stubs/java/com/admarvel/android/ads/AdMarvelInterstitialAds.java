// Stand-in for AdMarvel's interstitial ads, with what the AdMarvel plug-in uses.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Interstitials: a request is received when partner and site ids are given and fails otherwise;
 * displaying one reports it displayed. Outcomes reach the listener at once.
 */
public class AdMarvelInterstitialAds {

    /** Told of the interstitial's events. */
    public interface AdMarvelInterstitialAdListener {
        void onRequestInterstitialAd(AdMarvelInterstitialAds interstitialAds);

        void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdk, AdMarvelInterstitialAds ads, AdMarvelAd ad);

        void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdk, AdMarvelInterstitialAds ads,
                int errorCode, AdMarvelUtils.ErrorReason errorReason);

        void onCloseInterstitialAd(AdMarvelInterstitialAds interstitialAds);

        void onAdmarvelActivityLaunched(AdMarvelActivity activity, AdMarvelInterstitialAds interstitialAds);

        void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity, AdMarvelInterstitialAds interstitialAds);

        void onClickInterstitialAd(String url, AdMarvelInterstitialAds interstitialAds);

        void onInterstitialDisplayed(AdMarvelInterstitialAds interstitialAds);
    }

    private AdMarvelInterstitialAdListener listener;

    public AdMarvelInterstitialAds(Context context) {
    }

    public void setListener(AdMarvelInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestNewInterstitialAd(Context context, Map<?, ?> targetParams, String partnerId, String siteId) {
        if (!TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(siteId)) {
            listener.onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, this, new AdMarvelAd());
        } else {
            listener.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, this, 1,
                    AdMarvelUtils.ErrorReason.MISSING_PARTNER_OR_SITE_ID);
        }
    }

    public void displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork network, AdMarvelAd ad) {
        listener.onInterstitialDisplayed(this);
    }
}
