// Stand-in for the AdColony SDK's overlay activity: CvAdColonyWrapper only names its class.
package com.jirbo.adcolony;

import android.app.Activity;

/** AdColony's overlay activity. */
public class AdColonyOverlay extends Activity {
}
