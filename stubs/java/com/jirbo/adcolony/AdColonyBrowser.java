// Stand-in for the AdColony SDK's browser activity: CvAdColonyWrapper only names its class.
package com.jirbo.adcolony;

import android.app.Activity;

/** AdColony's browser activity. */
public class AdColonyBrowser extends Activity {
}
