/*
 * Wraps the headline list of MainFragmentAdapter2 and splices AATKit native ads into it. The first
 * ad sits at list index firstAdPosition - 1, and another follows every AD_INTERVAL rows, so ten
 * headlines lie between two ads. getCount, getItem, getItemId and getItemViewType convert list
 * positions to headline positions through calculatePosition. getView builds ad rows itself and
 * passes all other rows to the base class. Ads are prefetched on the native placement, a static
 * counter tracks how many are ready, and each filled ad view is cached by position until destroy
 * detaches the shown ads.
 */
package com.alralix.mansetler.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;
import com.intentsoftware.addapptr.module.Utils;
import com.alralix.mansetler.R;
import com.alralix.mansetler.base.MansetlerApplication;
import com.alralix.mansetler.model.WebsiteDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentAdapterWithAds extends MainFragmentAdapter2 {

    /**
     * Callback registered with the application through setNativeAdLoadListener; the constructor's
     * implementation counts loaded ads.
     */
    public static interface NativeAdLoadListener {
        public void onNativeAdLoaded();
    }

    /**
     * 1-based rank of the first ad row: 2 puts the ad at list index 1, after one headline.
     */
    private static final int FIRST_AD_POSITION_NORMAL = 2;
    /**
     * Ad rows repeat every 11 list rows, which leaves 10 headlines between two ads.
     */
    private static final int AD_INTERVAL = 11;
    /**
     * Target number of ads that are either ready or loading; fillNativeAdsQueue requests only the
     * shortfall.
     */
    private static final int NATIVE_ADS_TO_BE_PREFETCHED = 4;

    /**
     * Shared by every adapter instance. The load listener increments it and taking an ad out of
     * the placement decrements it, and finding the placement empty resets it, so it tracks ads
     * ready to show.
     */
    private static int currentlyFetchedNativeAds = 0;

    private Activity activity;
    private Handler handler;
    /**
     * Static, so the first-ad rank chosen for a website title survives when a new adapter is built
     * for the same site, and its ad rows stay in the same places.
     */
    private static Map<String, Integer> firstAdPositions = new HashMap<String, Integer>();

    private int nativePlacementId = -1;
    /**
     * -1 means not yet decided; isAdPosition then sets it lazily the first time an ad is
     * available.
     */
    private int firstAdPosition = -1;
    /**
     * Built ad rows keyed by list position, so scrolling back reuses the same view and ad instead
     * of taking a new one.
     */
    private SparseArray<View> nativeAdViews;

    /**
     * Every ad attached to a layout, kept so destroy can detach them.
     */
    private ArrayList<NativeAdData> shownNativeAds;

    public FragmentAdapterWithAds(Context context,
                                  WebsiteDetailModel websiteDetailModel, Activity activity,
                                  String colorCode) {
        super(context, websiteDetailModel, activity, colorCode);
        this.activity = activity;
        this.handler = new Handler();
        this.nativeAdViews = new SparseArray<View>();
        this.shownNativeAds = new ArrayList<NativeAdData>();

        MansetlerApplication app = (MansetlerApplication) activity.getApplication();
        this.nativePlacementId = app.getNativePlacementId();

        // The counter this listener increments is static, so every adapter instance sees the same
        // count.
        app.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onNativeAdLoaded() {
            	FragmentAdapterWithAds.currentlyFetchedNativeAds ++;
            }
        });

        // A title seen before reuses its stored rank. Otherwise the rank is fixed at 2 only if an
        // ad is already available, and it stays -1 for isAdPosition to set later.
        if (firstAdPositions.get(websiteDetailModel.getWebsiteTitle()) != null) {
            this.firstAdPosition = firstAdPositions.get(websiteDetailModel.getWebsiteTitle());
        } else if (AATKit.hasAdForPlacement(nativePlacementId)) {
            this.firstAdPosition = FIRST_AD_POSITION_NORMAL;
            firstAdPositions.put(websiteDetailModel.getWebsiteTitle(), this.firstAdPosition);
        }

        // Starts prefetching so ads can be ready by the time the first ad row is drawn.
        fillNativeAdsQueue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mainView = null;
        if (isAdPosition(position)) {
            // An ad row is built only once. The blank placeholder below is not cached, so a later
            // call for the same position tries again to take an ad.
            if (this.nativeAdViews.get(position) == null) {
                AATKit.reportAdSpaceForNativePlacement(nativePlacementId);
                NativeAdData adData = null;
                // take prefetched ads until one with an image is found
                do {
                    adData = AATKit.getNativeAd(nativePlacementId);
                    if (adData != null) {
                    	// Each ad taken leaves one fewer ready ad. An ad without an image URL is
                    	// dropped, and the loop tries the next one while the counter stays above
                    	// zero. Example: with the counter at 2, the first ad lacks an image and
                    	// the second has one, so the loop ends holding the second ad with the
                    	// counter at 0.
                    	FragmentAdapterWithAds.currentlyFetchedNativeAds --;
                        if (AATKit.getNativeAdImageUrl(adData) == null)
                            adData = null;
                    } else {
                        // The placement holds no ad (expired or taken elsewhere), so none is ready.
                        FragmentAdapterWithAds.currentlyFetchedNativeAds = 0;
                    }
                } while (adData == null && FragmentAdapterWithAds.currentlyFetchedNativeAds > 0);

                // An ad that is not ready or has expired gives an empty View in this row instead
                // of an ad layout.
                if (adData != null && AATKit.isNativeAdReady(adData) && !AATKit.isNativeAdExpired(adData)) {
                    mainView = this.activity.getLayoutInflater().inflate(
                            R.layout.native_ad_layout, null);
                    TextView titleView = (TextView) mainView
                            .findViewById(R.id.titleView);
                    TextView descriptionView = (TextView) mainView
                            .findViewById(R.id.adDescriptionView);
                    TextView advertiserView = (TextView) mainView
                            .findViewById(R.id.advertiserName);
                    Button ctaView = (Button) mainView.findViewById(R.id.CTA_view);
                    ImageView mainImageView = (ImageView) mainView
                            .findViewById(R.id.mainImageView);
                    FrameLayout brandingLogoFrame = (FrameLayout) mainView
                            .findViewById(R.id.brandingLogoContainer);
                    titleView.setText(AATKit.getNativeAdTitle(adData));
                    descriptionView.setText(AATKit.getNativeAdDescription(adData));
                    ctaView.setText(AATKit.getNativeAdCallToAction(adData));
                    advertiserView.setText(AATKit.getNativeAdAdvertiser(adData));
                    if (AATKit.getNativeAdImageUrl(adData) != null)
                        Utils.loadBitmapForView(AATKit.getNativeAdImageUrl(adData),
                                mainImageView);
                    else
                        mainImageView.setVisibility(View.GONE);
                    if (AATKit.getNativeAdBrandingLogo(adData) != null)
                        brandingLogoFrame.addView(AATKit
                                .getNativeAdBrandingLogo(adData));
                    else
                        brandingLogoFrame.setVisibility(View.GONE);
                    AATKit.attachNativeAdToLayout(adData, (ViewGroup) mainView);
                    shownNativeAds.add(adData);
                    nativeAdViews.append(position, mainView);
                } else {
                    mainView = new View(this.context);
                }

                // Every attempt, whether it succeeded or not, tops the prefetch queue back up.
                fillNativeAdsQueue();
            } else {
                mainView = nativeAdViews.get(position);
            }
        } else {
            // Headline rows are shifted back by the number of ad rows above them before the base
            // class binds them.
            mainView = super.getView(calculatePosition(position), convertView,
                    parent);
        }
        return mainView;
    }

    @Override
    public int getCount() {
        // Example: 12 headlines with the first ad at rank 2 give 2 ads and 14 rows.
        return super.getCount() + numberOfAds();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(calculatePosition(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(calculatePosition(position));
    }

    @Override
    public int getViewTypeCount() {
        // The extra type keeps ad and placeholder views out of the recycled views handed to the
        // base getView, whose convertView must carry a Holder tag.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Index super.getViewTypeCount() is the one extra type added above.
        return isAdPosition(position) ? super.getViewTypeCount() : super
                .getItemViewType(calculatePosition(position));
    }

    /**
     * Tests whether a list position is an ad row. While the rank is undecided, it becomes position
     * + 1 the first time a position at index 1 or later is asked for while an ad is available. The
     * rank is stored per title, and notifyDataSetChanged is posted so the count and positions are
     * recomputed after this layout pass. Example: rank 2 gives ad rows at 1, 12, 23.
     */
    private boolean isAdPosition(int position) {
        if (firstAdPosition < 0) {
            if (position + 1 < FIRST_AD_POSITION_NORMAL
                    || !AATKit.hasAdForPlacement(nativePlacementId)) {
                return false;
            } else {
                this.firstAdPosition = position + 1;
                handler.post(new Runnable() {
                    public void run() {
                        FragmentAdapterWithAds.this.notifyDataSetChanged();
                    }
                });
                firstAdPositions.put(websiteDetailModel.getWebsiteTitle(),
                        this.firstAdPosition);
                return true;
            }
        } else {
            return (position + 1 >= this.firstAdPosition && (position + 1 - firstAdPosition)
                    % AD_INTERVAL == 0);
        }
    }

    /**
     * Counts ad rows for the base count. Example with rank 2 and 11 headlines: 11 - 2 + 1 = 10 is
     * a multiple of 10, so there is 1 ad and 12 rows, and the next ad would fall past the end.
     * With 12 headlines, floor(10 / 10) + 1 = 2 ads.
     */
    private int numberOfAds() {
        if (super.getCount() < this.firstAdPosition || firstAdPosition < 0)
            return 0;
        int originalContentBetweenAds = AD_INTERVAL - 1;
        return (super.getCount() - this.firstAdPosition + 1)
                % originalContentBetweenAds == 0 ? (super.getCount() - this.firstAdPosition + 1)
                / originalContentBetweenAds
                : (int) Math.floor((double) (super.getCount() - this.firstAdPosition)
                / originalContentBetweenAds) + 1;

    }

    private int calculatePosition(int position) {
        return position - adsAlreadyShown(position);
    }

    /**
     * Counts the ad rows at or before a position. Example with rank 2: position 13 gives floor(11
     * / 11) + 1 = 2, so calculatePosition maps it to headline 11; position 1 gives 0 because it is
     * below the rank.
     */
    private int adsAlreadyShown(int position) {
        if (position < this.firstAdPosition || firstAdPosition < 0) {
            return 0;
        } else {
            return (int) Math
                    .floor(((double) (position - this.firstAdPosition))
                            / AD_INTERVAL) + 1;
        }
    }

    /**
     * Requests only the missing ads: 4 minus those ready minus those loading. For example, 1 ready
     * and 1 loading give 2 reloads, and a negative result requests none.
     */
    private void fillNativeAdsQueue() {
        int adsToBeRequested = NATIVE_ADS_TO_BE_PREFETCHED - currentlyFetchedNativeAds
                - AATKit.currentlyLoadingNativeAdsOnPlacement(nativePlacementId);
        for (int i = 0; i < adsToBeRequested; i++) {
            AATKit.reloadPlacement(nativePlacementId);
        }
    }

    /**
     * Detaches every ad that getView attached and drops the cached views; the static counter and
     * per-title ranks are kept.
     */
    public void destroy() {
    	for(NativeAdData n : shownNativeAds){
    		AATKit.detachNativeAdFromLayout(n);
    	}
    	nativeAdViews.clear();
    }

}
