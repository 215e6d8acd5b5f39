// Stand-in for the mediation host's SDK class, with the one call CvAdColonyWrapper makes.
package com.ralderio.sdk;

import android.app.Activity;

import java.util.List;

/** The host's checks. */
public class CvSDK {

    /** The host checks that the manifest declares these activities; this stand-in checks nothing. */
    public static void checkActivitiesDeclaration(Activity activity, List<Class> activities) {
    }
}
