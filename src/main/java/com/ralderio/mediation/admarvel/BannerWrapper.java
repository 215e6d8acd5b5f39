/*
 * Wraps an AdMarvelView as an inline ad for the mediator. load posts work to the UI thread that
 * checks the ids, builds the view and requests an ad. The view's listener reports success or
 * failure to the current mediator and taps to the mediator-supplied listener, each again through
 * the UI thread. Size stays 0 by 0, no fallback is offered, and pause, resume and destroy do
 * nothing.
 */
package com.ralderio.mediation.admarvel;

import android.view.View;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.ralderio.sdk.CvViewHelper;
import com.ralderio.sdk.mediation.Adapter;
import com.ralderio.sdk.mediation.InlineAdWrapper;
import com.ralderio.sdk.mediation.Mediator;
import com.ralderio.sdk.mediation.Size;

import java.util.HashMap;

public class BannerWrapper implements InlineAdWrapper {

	/**
	 * Volatile because setMediator can replace it while runnables posted to the UI thread read it.
	 */
	private volatile Mediator mediator;
	private final AdMarvelAdapter adapter;
	private final String partnerId;
	private final String siteId;
	private Size adSize = new Size(0, 0);
	private String error = null;
	/**
	 * Never null: setListener swaps a null argument for a DummyListener, so callbacks can call it
	 * without checks.
	 */
	private Listener listener = new DummyListener();
	private AdMarvelView adView;

	BannerWrapper(AdMarvelAdapter adapter, Mediator mediator, String partnerId, String siteId) {
		this.adapter = adapter;
		this.mediator = mediator;
		this.partnerId = partnerId;
		this.siteId = siteId;
		// The mediator's listener is cast to the inline listener type; it is set only here, since
		// setMediator does not refresh it.
		setListener((InlineAdWrapper.Listener) mediator.getListener());
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public Size getSize() {
		return adSize;
	}

	@Override
	public void prepare(Runnable afterPrepare) {
		afterPrepare.run();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public View getView() {
		// Null until load's UI-thread runnable has passed the id check and created the view.
		return adView;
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
	public boolean isError() {
		// The error state is only whether a message was set, either by the id check or by a failed
		// ad request.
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
		return false;
	}

	@Override
	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
	}

	void load() {
		CvViewHelper.runOnUIThread(new Runnable() {
			public void run() {

				// Empty ids count as missing too; the mediator is told of the failure before any
				// view is created.
				if (partnerId == null || partnerId.length() == 0 || siteId == null || siteId.length() == 0) {
					error = "Missing required attributes (partner / site ids)";
					mediator.adFailedToLoad(BannerWrapper.this);
					return;
				}
				// Built with the mediator's context, so the mediator must supply a usable context
				// by the time this runnable runs.
				adView = new AdMarvelView(BannerWrapper.this.mediator.getContext());

				adView.setListener(new AdMarvelView.AdMarvelViewListener() {

					@Override
					public void onRequestAd(AdMarvelView adMarvelView) {
						// we handle loading ourself
					}

					@Override
					public void onReceiveAd(AdMarvelView adMarvelView) {
						CvViewHelper.runOnUIThread(new Runnable() {
							public void run() {
								mediator.adDidFinishLoading(BannerWrapper.this);
							}
						}, true);
					}

					@Override
					public void onClose(AdMarvelView adMarvelView) {
					}

					@Override
					public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode,
							AdMarvelUtils.ErrorReason errorReason) {
						CvViewHelper.runOnUIThread(new Runnable() {
							public void run() {
								// The SDK's error reason name is kept so the mediator can read it
								// through getErrorMessage.
								error = "Cannot load ad marvel ad: " + errorReason.name();
								mediator.adFailedToLoad(BannerWrapper.this);
							}
						}, true);
					}

					@Override
					public void onExpand(AdMarvelView adMarvelView) {
					}

					@Override
					public void onClickAd(AdMarvelView adMarvelView, String url) {
						CvViewHelper.runOnUIThread(new Runnable() {
							public void run() {
								// Clicks are reported as the first tap on the listener; the click
								// URL is not used.
								getListener().onFirstTap();
							}
						}, true);
					}
				});
				// An empty targeting map is passed; the result arrives only through the listener
				// set just above.
				adView.requestNewAd(new HashMap(), partnerId, siteId);
			}
		}, true);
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
		public void onResize(InlineAdWrapper wrapper, Size targetSize) {
		}

	}

}
