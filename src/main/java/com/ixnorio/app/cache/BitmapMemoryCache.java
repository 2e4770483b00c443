/*
 * Volley image cache that keeps bitmaps in memory in an LRU map keyed by URL.
 */
package com.ixnorio.app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapMemoryCache implements ImageLoader.ImageCache {

    private int cacheSize = 10 * 1024 * 1024;
    private LruCache<String, Bitmap> cache;

    public BitmapMemoryCache() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Overrides the 10 MB initializer with one eighth of the heap limit, e.g. 256 MB max gives
        // 32 MB.
        cacheSize = maxMemory / 8;
        cache = new LruBitmapCache(this, cacheSize);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
