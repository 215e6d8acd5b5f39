/*
 * Checks two image caches. LruImageCache's capacity is derived from ActivityManager's memory
 * class, and its contents are counted and evicted by kilobyte size. MyCache decodes only file
 * URLs, which is tested with a PNG written to a temp file through ImageIO.
 */
package com.alralix.mansetler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.alralix.mansetler.Configuration;
import com.alralix.mansetler.ui.MyCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * LruImageCache's size from the memory class and its kilobyte accounting; MyCache's file decoding
 * (legacy graphics: it sizes a decoded bitmap from the real file, and native decoding of a file
 * needs java.io opened to Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageCachesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void sizesItselfFromTheMemoryClass() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryClass(64);
        // The memory class is in megabytes: 64 × 1024 KB times the ratio, truncated to an int.
        assertEquals((int) (64 * 1024 * Configuration.IMAGE_CACHE_MEMORY_RATIO),
                new LruImageCache(app, Configuration.IMAGE_CACHE_MEMORY_RATIO).maxSize());

        // With the large-heap flag set, the size is taken from the large memory class instead.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_LARGE_HEAP;
        assertEquals((int) (am.getLargeMemoryClass() * 1024 * 0.5f), new LruImageCache(app, 0.5f).maxSize());
    }

    @Test
    public void countsKilobytesAndEvictsPastItsSize() {
        // A capacity of 60 kilobytes.
        LruImageCache cache = new LruImageCache(60);
        cache.putBitmap("tiny", bitmap(2, 2));
        // A 2×2 ARGB bitmap is 16 bytes, yet it counts as 1, so no entry counts as zero.
        assertEquals(1, cache.size());

        cache.putBitmap("a", bitmap(100, 100));
        // 100×100×4 = 40000 bytes, and 40000/1024 ≈ 39.06 counts as 39, so larger sizes are
        // truncated.
        assertEquals(1 + 39, cache.size());
        cache.putBitmap("b", bitmap(100, 100));
        // Adding b makes 1 + 39 + 39 = 79 > 60; least recently used entries go first, tiny then a,
        // leaving 39.
        assertEquals(39, cache.size());
        assertNull(cache.getBitmap("tiny"));
        assertNull(cache.getBitmap("a"));
        assertNotNull(cache.getBitmap("b"));
    }

    @Test
    public void myCacheDecodesFileUrlsOnly() throws Exception {
        File file = File.createTempFile("logo", ".png");
        ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_ARGB), "png", file);
        MyCache cache = new MyCache();

        Bitmap decoded = cache.getBitmap("file://" + file.getAbsolutePath());
        assertEquals(12, decoded.getWidth());
        assertEquals(7, decoded.getHeight());
        assertNull(cache.getBitmap(file.getAbsolutePath()));
        assertNull(cache.getBitmap("http://example.com/logo.png"));
        file.delete();
    }
}
