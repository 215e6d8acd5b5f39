package com.alralix.mansetler.manager;

import android.view.View;

import java.util.Map;

/**
 * Process-wide holder of the views kept per key. MainActivity keys them by Integer and
 * MainFragment by String, so the map's key type is left open; the map is static, shared by every
 * caller, and the last set wins.
 */
public class NewsManager {

    private static final NewsManager INSTANCE = new NewsManager();

    private static Map<?, View> convertViews;

    private NewsManager() {
    }

    public static NewsManager getInstance() {
        return INSTANCE;
    }

    public static Map<?, View> getConvertViews() {
        return convertViews;
    }

    public static void setConvertViews(Map<?, View> views) {
        convertViews = views;
    }
}
