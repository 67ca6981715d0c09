/*
 * Keeps bitmaps by key in one process-wide LRU cache. Null keys read as a miss, and puts with a
 * null key or bitmap are ignored.
 */
package com.bravodex.meetingui.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of the meeting's images (an eighth of the heap); cleared when the meeting ends.
 */
public final class ImageCache {

    /**
     * The limit and each entry's size are both in kilobytes. With a 256 MB heap the cap is 262144
     * / 8 = 32768 KB, and a 1000x1000 ARGB_8888 bitmap counts as 4000000 / 1024 = 3906 KB.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };

    private ImageCache() {
    }

    public static Bitmap get(String key) {
        return key == null ? null : CACHE.get(key);
    }

    public static void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            CACHE.put(key, bitmap);
        }
    }

    public static void clear() {
        // Drops every entry at once; later gets return null until the images are put again.
        CACHE.evictAll();
    }
}
