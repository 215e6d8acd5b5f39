// Stand-in for the mediation host's AdColony hook, as CvAdColonyWrapper and AdColonyAdapter use it.
package com.ralderio.sdk;

import android.app.Activity;

import com.ralderio.sdk.adview.AdViewWrapper;
import com.ralderio.sdk.adview.AdViewWrapperListener;

/** Holds the AdColony wrapper the host drives: AdColonyAdapter sets it, a wrapper that cannot run clears it. */
public class CvAdColony {
    private static Wrapper wrapper;

    public static synchronized void setWrapper(Wrapper w) {
        wrapper = w;
    }

    /** What the host asks of the AdColony wrapper. */
    public interface Wrapper {
        void init(Activity activity);

        void reinit(Activity activity);

        void onPause();

        void onResume(Activity activity);

        boolean isActiveForSpace(int adSpaceId, boolean hardwareAccelerated);

        boolean isActiveForSpace(String adSpaceId, boolean hardwareAccelerated);

        void showInterstitial(int adSpaceId, WrapperListener listener);

        void showInterstitial(String adSpaceId, WrapperListener listener);

        AdViewWrapper createInlineAd(CvContext context, int adSpaceId, int width, AdViewWrapperListener listener) throws CvError;

        AdViewWrapper createInlineAd(CvContext context, String adSpaceId, int width, AdViewWrapperListener listener) throws CvError;

        void setAlwaysStartMuted(boolean alwaysStartMuted);
    }

    /** Told when an AdColony interstitial starts and when it is over (shown or not). */
    public interface WrapperListener {
        void adColonyAdStarted();

        void adColonyAdFinished(boolean shown);
    }
}
