package com.alralix.mansetler;

public class Configuration {

    public static final String BASE_URL = "http://rss.headlines.example/Services/Mansetler/1.0/Service.asmx/";

    /**
     * a number between 0.0f and 1.0f with the ratio of memory to be used for
     * caching processed images.
     */
    public static final float IMAGE_CACHE_MEMORY_RATIO = 0.1f;

    /**
     * Private constructor, so this class only holds constants and is never instantiated.
     */
    private Configuration() {
    }

}
