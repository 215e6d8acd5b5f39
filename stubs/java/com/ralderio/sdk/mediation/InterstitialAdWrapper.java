// Stand-in for the mediation host's interstitial wrapper contract, as the plug-ins implement it.
package com.ralderio.sdk.mediation;

/** An interstitial loaded by a plug-in, shown by the host through presentInterstitial(). */
public interface InterstitialAdWrapper {

    /** The host's listener for an interstitial's events. */
    interface Listener {
        void onCloseAd();

        void onKillSpace();

        void onFirstTap();

        void onWillAppear();

        void onWillDisappear();

        void onDidAppear();

        void onDidDisappear();
    }

    void presentInterstitial();

    void setListener(Listener listener);

    Listener getListener();

    boolean isError();

    String getErrorMessage();

    boolean shouldRunFallback();

    String getFallbackToIdentifier();

    Adapter getAdapter();

    void changeCloseButtonVisibility(boolean state);

    void setBackgroundColor(int color);

    boolean isValueExchangeAd();

    void setMediator(Mediator mediator);
}
