// Stand-in for the AdColony SDK's fullscreen activity: CvAdColonyWrapper only names its class.
package com.jirbo.adcolony;

import android.app.Activity;

/** AdColony's fullscreen activity. */
public class AdColonyFullscreen extends Activity {
}
