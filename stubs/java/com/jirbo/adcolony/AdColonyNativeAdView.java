// Stand-in for the AdColony SDK's native ad view, with what the AdColony plug-in uses.
package com.jirbo.adcolony;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * A native ad for a zone, ready when the zone is served. Its size is the width it is made with by
 * 9/16 of it; it never plays, so its listeners are not kept.
 */
public class AdColonyNativeAdView extends View {
    private final String zoneId;
    private final int width;
    private final ImageView advertiserImage;

    public AdColonyNativeAdView(Activity activity, String zoneId, int width) {
        super(activity);
        this.zoneId = zoneId;
        this.width = width;
        this.advertiserImage = new ImageView(activity);
    }

    public AdColonyNativeAdView withListener(AdColonyNativeAdListener listener) {
        return this;
    }

    public AdColonyNativeAdView withMutedListener(AdColonyNativeAdMutedListener listener) {
        return this;
    }

    public boolean isReady() {
        return "active".equals(AdColony.statusForZone(zoneId));
    }

    public void setMuted(boolean muted) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setOverlayButtonColor(int color) {
    }

    public void setOverlayButtonTextColor(int color) {
    }

    public ImageView getAdvertiserImage() {
        return advertiserImage;
    }

    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getTitle() {
        return "Ad title";
    }

    public String getDescription() {
        return "Ad description";
    }

    public int getNativeAdWidth() {
        return width;
    }

    public int getNativeAdHeight() {
        return width * 9 / 16;
    }
}
