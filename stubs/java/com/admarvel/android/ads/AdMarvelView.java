// Stand-in for AdMarvel's banner view, with what the AdMarvel plug-in uses.
package com.admarvel.android.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

/** A banner view whose request is received when partner and site ids are given, and fails otherwise. */
public class AdMarvelView extends View {

    /** Told of the banner's events. */
    public interface AdMarvelViewListener {
        void onRequestAd(AdMarvelView adMarvelView);

        void onReceiveAd(AdMarvelView adMarvelView);

        void onClose(AdMarvelView adMarvelView);

        void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason errorReason);

        void onExpand(AdMarvelView adMarvelView);

        void onClickAd(AdMarvelView adMarvelView, String url);
    }

    private AdMarvelViewListener listener;

    public AdMarvelView(Context context) {
        super(context);
    }

    public void setListener(AdMarvelViewListener listener) {
        this.listener = listener;
    }

    /** Reports the outcome to the listener at once. */
    public void requestNewAd(Map<?, ?> targetParams, String partnerId, String siteId) {
        if (!TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(siteId)) {
            listener.onReceiveAd(this);
        } else {
            listener.onFailedToReceiveAd(this, 1, AdMarvelUtils.ErrorReason.MISSING_PARTNER_OR_SITE_ID);
        }
    }
}
