/*
 * Says whether the device runs at least a given Android release; each check compares
 * Build.VERSION.SDK_INT with a version code, so newer releases also pass.
 */
package com.alralix.mansetler.util;

import android.os.Build;

/**
 * Platform level checks against the running SDK_INT.
 */
public class OsUtilities {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
