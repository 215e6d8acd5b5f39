// Stand-in for AdMarvel's ad activity: the AdMarvel plug-in only names it in a callback.
package com.admarvel.android.ads;

import android.app.Activity;

/** AdMarvel's activity for an ad. */
public class AdMarvelActivity extends Activity {
}
