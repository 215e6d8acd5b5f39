// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Fields), written from
// the app's calls only.
package com.google.analytics.tracking.android;

/**
 * Names of hit fields.
 */
public class Fields {

    public static final String SCREEN_NAME = "&cd";

    private Fields() {
    }
}
