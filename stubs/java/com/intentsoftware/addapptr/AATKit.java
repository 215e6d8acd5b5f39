// Stand-in for AATKit (com.intentsoftware.addapptr.AATKit), the AddApptr ad SDK, written from the
// app's calls only. Nothing goes to the network: ads are made up here and "load" after a post to
// the main looper.
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.intentsoftware.addapptr.ad.NativeAdData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Placements by id. A load takes one main-looper post: a native placement then holds one more ad,
 * a fullscreen or banner placement holds an ad, and the delegate hears of it.
 */
public class AATKit {

    /**
     * Told on the main thread whenever a placement has loaded an ad.
     */
    public interface Delegate {
        void aatkitHaveAd(int placementId);
    }

    private static final String TAG = "AATKit";

    private static Context context;
    private static Delegate delegate;
    private static Activity currentActivity;
    private static final List<Placement> placements = new ArrayList<Placement>();
    private static int nativeAdsMade = 0;

    /** One placement's state. */
    private static class Placement {
        final String name;
        final PlacementSize size;
        final Deque<NativeAdData> nativeAds = new ArrayDeque<NativeAdData>();
        int loading;
        boolean loaded;
        boolean autoReload;
        View view;

        Placement(String name, PlacementSize size) {
            this.name = name;
            this.size = size;
        }

        boolean hasAd() {
            return size == PlacementSize.NATIVE ? !nativeAds.isEmpty() : loaded;
        }
    }

    private AATKit() {
    }

    /**
     * Starts the kit for an application; placements made before stay, with their loaded ads, and
     * loads still under way for an earlier application are not counted.
     */
    public static void init(Application application, Delegate delegate) {
        AATKit.context = application;
        AATKit.delegate = delegate;
        currentActivity = null;
        for (Placement placement : placements) {
            placement.loading = 0;
        }
    }

    /**
     * Ids count from 0 in the order placements are made; a name made before keeps its id.
     */
    public static int createPlacement(String name, PlacementSize size) {
        for (int i = 0; i < placements.size(); i++) {
            if (placements.get(i).name.equals(name)) {
                return i;
            }
        }
        placements.add(new Placement(name, size));
        return placements.size() - 1;
    }

    public static void onActivityResume(Activity activity) {
        currentActivity = activity;
    }

    public static void onActivityPause(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * Loads one ad unless the placement has one or is loading one; each ad used up by
     * showPlacement is then replaced until stopPlacementAutoReload.
     */
    public static void startPlacementAutoReload(int placementId) {
        Placement placement = placement(placementId);
        placement.autoReload = true;
        if (!placement.hasAd() && placement.loading == 0) {
            reloadPlacement(placementId);
        }
    }

    public static void stopPlacementAutoReload(int placementId) {
        placement(placementId).autoReload = false;
    }

    /**
     * Starts loading one ad, which arrives after a post to the main looper.
     */
    public static boolean reloadPlacement(final int placementId) {
        final Placement placement = placement(placementId);
        placement.loading++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adLoaded(placementId, placement);
            }
        });
        return true;
    }

    public static boolean hasAdForPlacement(int placementId) {
        return placement(placementId).hasAd();
    }

    /**
     * Shows nothing. Answers whether a fullscreen ad had loaded; that ad is used up.
     */
    public static boolean showPlacement(int placementId) {
        Placement placement = placement(placementId);
        if (placement.size != PlacementSize.FULLSCREEN || !placement.loaded) {
            return false;
        }
        placement.loaded = false;
        Log.d(TAG, "fullscreen " + placement.name + " shown over " + currentActivity);
        if (placement.autoReload) {
            reloadPlacement(placementId);
        }
        return true;
    }

    /**
     * A banner placement's view, the same one on every call: a grey box saying "Reklam". Other
     * placements have none (null).
     */
    public static View getPlacementView(int placementId) {
        Placement placement = placement(placementId);
        if (placement.size != PlacementSize.BANNER) {
            return null;
        }
        if (placement.view == null || placement.view.getContext() != context) {
            TextView view = new TextView(context);
            view.setText("Reklam");
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
            view.setGravity(Gravity.CENTER);
            view.setPadding(48, 16, 48, 16);
            placement.view = view;
        }
        return placement.view;
    }

    public static int currentlyLoadingNativeAdsOnPlacement(int placementId) {
        return placement(placementId).loading;
    }

    public static void reportAdSpaceForNativePlacement(int placementId) {
        Log.d(TAG, "ad space on " + placement(placementId).name);
    }

    /**
     * Takes the oldest loaded native ad out of the placement, or null when none has loaded.
     */
    public static NativeAdData getNativeAd(int placementId) {
        return placement(placementId).nativeAds.poll();
    }

    public static String getNativeAdTitle(NativeAdData ad) {
        return ad.getTitle();
    }

    public static String getNativeAdDescription(NativeAdData ad) {
        return ad.getDescription();
    }

    public static String getNativeAdCallToAction(NativeAdData ad) {
        return ad.getCallToAction();
    }

    public static String getNativeAdAdvertiser(NativeAdData ad) {
        return ad.getAdvertiser();
    }

    public static String getNativeAdImageUrl(NativeAdData ad) {
        return ad.getImageUrl();
    }

    /**
     * The made-up ads carry no branding logo, so this is null.
     */
    public static View getNativeAdBrandingLogo(NativeAdData ad) {
        return null;
    }

    public static boolean isNativeAdReady(NativeAdData ad) {
        return ad != null;
    }

    /**
     * The made-up ads never expire.
     */
    public static boolean isNativeAdExpired(NativeAdData ad) {
        return false;
    }

    public static void attachNativeAdToLayout(NativeAdData ad, ViewGroup layout) {
        Log.d(TAG, "native ad \"" + ad + "\" attached");
    }

    public static void detachNativeAdFromLayout(NativeAdData ad) {
        Log.d(TAG, "native ad \"" + ad + "\" detached");
    }

    private static Placement placement(int placementId) {
        if (placementId < 0 || placementId >= placements.size()) {
            throw new IllegalArgumentException("No placement " + placementId);
        }
        return placements.get(placementId);
    }

    /**
     * Ends a load started by reloadPlacement.
     */
    private static void adLoaded(int placementId, Placement placement) {
        placement.loading = Math.max(0, placement.loading - 1);
        if (placement.size == PlacementSize.NATIVE) {
            int n = ++nativeAdsMade;
            placement.nativeAds.add(new NativeAdData("Reklam başlığı " + n,
                    "Reklam açıklaması " + n, "İncele", "Reklamveren " + n,
                    "http://ads.example/native/" + n + ".png"));
        } else {
            placement.loaded = true;
        }
        if (delegate != null) {
            delegate.aatkitHaveAd(placementId);
        }
    }
}
