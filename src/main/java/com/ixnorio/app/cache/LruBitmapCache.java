/*
 * Keeps bitmaps by key in an LruCache whose budget maxBytes counts bytes, evicting least recently
 * used images once the total passes it.
 */
package com.ixnorio.app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 按字节数计算大小的图片缓存
 */
class LruBitmapCache extends LruCache<String, Bitmap> {
    final BitmapMemoryCache owner;

    LruBitmapCache(BitmapMemoryCache owner, int maxBytes) {
        super(maxBytes);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Row bytes times height; e.g. 100 rows of 400 bytes count as 40000 toward maxBytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
