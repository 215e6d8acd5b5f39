// Stand-in for the mediation host's view helper, with the calls the plug-ins make.
package com.ralderio.sdk;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

/** Main-thread posting, colour parsing and dp conversion. */
public class CvViewHelper {

    /** Posts r to the main looper; the flag is taken as the plug-ins pass it, this stand-in posts anyway. */
    public static void runOnUIThread(Runnable r, boolean post) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void runOnUIThread(Runnable r) {
        runOnUIThread(r, true);
    }

    /** The colour a string such as "#808080" names, or fallback when it is null or names none. */
    public static int parseColor(String color, int fallback) {
        if (color == null) return fallback;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** dp to px at the display's density, rounded. */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
