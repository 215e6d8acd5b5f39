// Stand-in for AATKit's native ad (com.intentsoftware.addapptr.ad.NativeAdData), written from the
// app's calls only. The app reads it through AATKit's static getters.
package com.intentsoftware.addapptr.ad;

/**
 * One native ad's texts and image URL.
 */
public class NativeAdData {

    private final String title;
    private final String description;
    private final String callToAction;
    private final String advertiser;
    private final String imageUrl;

    public NativeAdData(String title, String description, String callToAction,
                        String advertiser, String imageUrl) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return title;
    }
}
