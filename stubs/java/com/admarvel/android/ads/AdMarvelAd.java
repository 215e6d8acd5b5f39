// Stand-in for AdMarvel's received ad: the AdMarvel plug-in only keeps it for display.
package com.admarvel.android.ads;

/** An interstitial ad AdMarvel has received. */
public class AdMarvelAd {
}
