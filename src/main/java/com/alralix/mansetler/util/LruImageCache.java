/*
 * In-memory bitmap cache for Volley's ImageLoader, built on LruCache with both capacity and entry
 * size counted in kilobytes. Capacity is a share of the app's memory class, and each bitmap weighs
 * its byte size divided by 1024.
 */
package com.alralix.mansetler.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    @SuppressLint("NewApi")
    private static int getMemCacheSizeInKb(Context context, float percent) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Fallback of 4096 KB when no ActivityManager is available.
        int memCacheSizeInKb = 4 * 1024;
        if (am != null) {
            int memoryClass = am.getMemoryClass();
            // When the app's manifest requests a large heap, the larger memory class is used
            // instead.
            if (OsUtilities.hasHoneycomb() && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0)) {
                memoryClass = am.getLargeMemoryClass();
            }
            // Example: memory class 64 at percent 0.125 gives 64 * 1024 * 0.125 = 8192 KB.
            memCacheSizeInKb = (int) (memoryClass * 1024 * percent);
        }
        return memCacheSizeInKb;
    }

    @SuppressLint("NewApi")
    private static int getBitmapSize(Bitmap value) {
        if (OsUtilities.hasKitKat()) {
            return value.getAllocationByteCount();
        } else if (OsUtilities.hasHoneycombMR1()) {
            return value.getByteCount();
        }
        return value.getRowBytes() * value.getHeight();
    }

    /**
     * @param context The context
     * @param percent The percent of memory class to use
     */
    public LruImageCache(Context context, float percent) {
        this(getMemCacheSizeInKb(context, percent));
    }

    public LruImageCache(int memCacheSizeInKb) {
        super(memCacheSizeInKb);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // The cache size will be measured in kilobytes rather than number of items
        int bitmapSize = getBitmapSize(bitmap) / 1024;
        // Integer division gives 0 for small bitmaps, such as 500 bytes. Counting them as 1 keeps
        // every entry charged against capacity.
        return bitmapSize == 0 ? 1 : bitmapSize;
    }
}
