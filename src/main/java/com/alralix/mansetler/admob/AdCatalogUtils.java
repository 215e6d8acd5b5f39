/*
 * Reports whether the screen is in the extra-large size class, by masking the size bits of the
 * configuration's screenLayout.
 */
package com.alralix.mansetler.admob;

import android.content.Context;
import android.content.res.Configuration;

public class AdCatalogUtils {
    private AdCatalogUtils() {
    }

    public static boolean isExtraLargeScreen(final Context context) {
        return (context.getResources()
                .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
