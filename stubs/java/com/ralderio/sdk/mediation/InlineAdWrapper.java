// Stand-in for the mediation host's inline ad wrapper contract, as the plug-ins implement it.
package com.ralderio.sdk.mediation;

import android.view.View;

/** An inline ad loaded by a plug-in: its view and size, or its error. */
public interface InlineAdWrapper {

    /** The host's listener for an inline ad's events. */
    interface Listener {
        void onCloseAd();

        void onKillSpace();

        void onFirstTap();

        void onResize(InlineAdWrapper wrapper, Size targetSize);
    }

    boolean isBusy();

    Size getSize();

    void prepare(Runnable afterPrepare);

    void onPause();

    void onResume();

    void onDestroy();

    View getView();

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
