// Stand-in for AdMarvel's video ad activity: the AdMarvel plug-in only names it in a callback.
package com.admarvel.android.ads;

import android.app.Activity;

/** AdMarvel's activity for a video ad. */
public class AdMarvelVideoActivity extends Activity {
}
