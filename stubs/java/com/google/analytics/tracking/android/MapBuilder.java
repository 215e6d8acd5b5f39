// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.MapBuilder), written
// from the app's calls only.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a hit's fields, keyed by field names such as Fields.SCREEN_NAME.
 */
public class MapBuilder {

    /** Field of the hit type. */
    private static final String HIT_TYPE = "&t";

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    /**
     * A hit of type "appview"; its screen name is set afterwards with Fields.SCREEN_NAME.
     */
    public static MapBuilder createAppView() {
        return new MapBuilder().set(HIT_TYPE, "appview");
    }

    public MapBuilder set(String field, String value) {
        fields.put(field, value);
        return this;
    }

    /**
     * A copy, so later set calls do not change a built hit.
     */
    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(fields);
    }
}
