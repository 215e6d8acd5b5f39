/*
 * Wraps AdMarvelInterstitialAds for the mediator's interstitial flow. The constructor builds the
 * AdMarvel object from the mediator's context. load checks the ids, installs a listener and
 * requests an ad. On success it stores the SDK network and ad object, which presentInterstitial
 * later passes to displayInterstitial. Display, close and tap callbacks are relayed through the UI
 * thread to the mediator-supplied listener, and each lifecycle pair fires back to back.
 */
package com.ralderio.mediation.admarvel;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.ralderio.sdk.CvViewHelper;
import com.ralderio.sdk.mediation.Adapter;
import com.ralderio.sdk.mediation.InterstitialAdWrapper;
import com.ralderio.sdk.mediation.Mediator;

import java.util.HashMap;

public class InterstitialWrapper implements InterstitialAdWrapper {

	/**
	 * Created once per wrapper and used for both the request and the later display.
	 */
	private final AdMarvelInterstitialAds ad;
	private final AdMarvelAdapter adapter;
	private Mediator mediator;
	private Listener listener;
	/**
	 * Both stay null until a successful load, so presentInterstitial needs adDidFinishLoading to
	 * have been reported first.
	 */
	private AdMarvelUtils.SDKAdNetwork network = null;
	private AdMarvelAd adMarvelAd = null;

	private String error = null;

	private final String partnerId;

	private final String siteId;

	InterstitialWrapper(AdMarvelAdapter adapter, Mediator mediator, String partnerId, String siteId) {
		this.adapter = adapter;
		this.mediator = mediator;
		this.partnerId = partnerId;
		this.siteId = siteId;
		this.ad = new AdMarvelInterstitialAds(mediator.getContext());
		// The mediator's listener is cast to the interstitial listener type; a null listener
		// becomes a DummyListener.
		setListener((InterstitialAdWrapper.Listener) mediator.getListener());
	}

	class DummyListener implements Listener {

		@Override
		public void onCloseAd() {
		}

		@Override
		public void onKillSpace() {
		}

		@Override
		public void onFirstTap() {
		}

		@Override
		public void onWillAppear() {
		}

		@Override
		public void onWillDisappear() {
		}

		@Override
		public void onDidAppear() {
		}

		@Override
		public void onDidDisappear() {
		}

	}

	@Override
	public void changeCloseButtonVisibility(boolean state) {
	}

	@Override
	public void setBackgroundColor(int color) {
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener == null ? new DummyListener() : listener;
	}

	@Override
	public Listener getListener() {
		return listener;
	}

	@Override
	public boolean isValueExchangeAd() {
		return false;
	}

	@Override
	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
		// Unlike the banner wrapper, the listener follows the new mediator, so lifecycle events go
		// to its listener.
		this.setListener((InterstitialAdWrapper.Listener) mediator.getListener());
	}

	@Override
	public void presentInterstitial() {
		// The mediator's activity is read at display time, not at load time.
		ad.displayInterstitial(this.mediator.getActivity(), network, adMarvelAd);
	}

	@Override
	public boolean isError() {
		return this.error != null;
	}

	@Override
	public String getErrorMessage() {
		return this.error;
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
		return this.adapter;
	}

	void load() {
		// Runs on the caller's thread, unlike the callbacks below, so an id failure reaches the
		// mediator synchronously.
		if (partnerId == null || partnerId.length() == 0 || siteId == null || siteId.length() == 0) {
			error = "Invalid input params (partner / site ID)";
			mediator.adFailedToLoad(this);
			return;
		}

		ad.setListener(new AdMarvelInterstitialAds.AdMarvelInterstitialAdListener() {

			@Override
			public void onRequestInterstitialAd(AdMarvelInterstitialAds interstitialAds) {
				// ignored - we handle loading on our own
			}

			@Override
			public void onReceiveInterstitialAd(final AdMarvelUtils.SDKAdNetwork sdk, final AdMarvelInterstitialAds ads,
					final AdMarvelAd ad) {
				CvViewHelper.runOnUIThread(new Runnable() {
					public void run() {
						// Saved on the UI thread before the mediator is told, so a present started
						// from adDidFinishLoading already sees them.
						network = sdk;
						adMarvelAd = ad;
						mediator.adDidFinishLoading(InterstitialWrapper.this);
					}
				}, true);
			}

			@Override
			public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdk, AdMarvelInterstitialAds ads,
					int errorCode, final AdMarvelUtils.ErrorReason errorReason) {
				CvViewHelper.runOnUIThread(new Runnable() {
					public void run() {
						// The SDK's error reason name becomes the message returned by
						// getErrorMessage.
						error = "AdMarvel ad loading failed: " + errorReason.name();
						mediator.adFailedToLoad(InterstitialWrapper.this);
					}
				}, true);
			}

			@Override
			public void onCloseInterstitialAd(AdMarvelInterstitialAds interstitialAds) {
				CvViewHelper.runOnUIThread(new Runnable() {
					public void run() {
						// The single close callback is mapped to both disappear events, fired in
						// will-then-did order.
						Listener l = getListener();
						l.onWillDisappear();
						l.onDidDisappear();
					}
				}, true);
			}

			@Override
			public void onAdmarvelActivityLaunched(AdMarvelActivity activity, AdMarvelInterstitialAds interstitialAds) {
			}

			@Override
			public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity, AdMarvelInterstitialAds interstitialAds) {
			}

			@Override
			public void onClickInterstitialAd(String url, AdMarvelInterstitialAds interstitialAds) {
				CvViewHelper.runOnUIThread(new Runnable() {
					public void run() {
						getListener().onFirstTap();
					}
				}, true);
			}

			@Override
			public void onInterstitialDisplayed(AdMarvelInterstitialAds interstitialAds) {
				CvViewHelper.runOnUIThread(new Runnable() {
					public void run() {
						// The single displayed callback is mapped to both appear events, fired in
						// will-then-did order.
						Listener l = getListener();
						l.onWillAppear();
						l.onDidAppear();
					}
				}, true);
			}
		});

		// The request uses the mediator's current context and an empty targeting map; the outcome
		// arrives only through the listener set just above.
		ad.requestNewInterstitialAd(mediator.getContext(),
				new HashMap(), partnerId, siteId);
	}
}
