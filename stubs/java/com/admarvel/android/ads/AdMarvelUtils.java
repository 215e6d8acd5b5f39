// Stand-in for AdMarvel's utilities, with what the AdMarvel plug-in uses.
package com.admarvel.android.ads;

import android.app.Activity;

import java.util.Map;

/** AdMarvel's set-up and its enums. */
public class AdMarvelUtils {

    /** The network an ad came through; the stand-in serves its own. */
    public enum SDKAdNetwork { ADMARVEL }

    /** Why a request failed. */
    public enum ErrorReason { MISSING_PARTNER_OR_SITE_ID }

    public static void initialize(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
    }
}
