package com.alralix.mansetler.base;

import android.app.Application;

import com.alralix.mansetler.Configuration;
import com.alralix.mansetler.adapter.FragmentAdapterWithAds;
import com.alralix.mansetler.util.LruImageCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.PlacementSize;

/**
 * Holds what the screens share: the Volley queue, the image loader, Gson and the three ad
 * placements. AATKit reports loaded ads here; a native one is passed on to the current listener.
 */
public class MansetlerApplication extends Application implements AATKit.Delegate {

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private final Gson gson = new Gson();

    private int fullscreenPlacementId = -1;
    private int bannerPlacementId = -1;
    private int nativePlacementId = -1;
    private FragmentAdapterWithAds.NativeAdLoadListener nativeAdLoadListener;

    @Override
    public void onCreate() {
        super.onCreate();
        AATKit.init(this, this);
        fullscreenPlacementId = AATKit.createPlacement("Fullscreen", PlacementSize.FULLSCREEN);
        bannerPlacementId = AATKit.createPlacement("Banner", PlacementSize.BANNER);
        nativePlacementId = AATKit.createPlacement("Native", PlacementSize.NATIVE);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Its memory cache takes Configuration.IMAGE_CACHE_MEMORY_RATIO of the app's memory class.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(),
                    new LruImageCache(this, Configuration.IMAGE_CACHE_MEMORY_RATIO));
        }
        return imageLoader;
    }

    public Gson getGson() {
        return gson;
    }

    public int getFullscreenPlacementId() {
        return fullscreenPlacementId;
    }

    public int getBannerPlacementId() {
        return bannerPlacementId;
    }

    public int getNativePlacementId() {
        return nativePlacementId;
    }

    /**
     * Replaces the listener told of each loaded native ad; the newest adapter sets it.
     */
    public void setNativeAdLoadListener(FragmentAdapterWithAds.NativeAdLoadListener listener) {
        this.nativeAdLoadListener = listener;
    }

    @Override
    public void aatkitHaveAd(int placementId) {
        if (placementId == nativePlacementId && nativeAdLoadListener != null) {
            nativeAdLoadListener.onNativeAdLoaded();
        }
    }
}
