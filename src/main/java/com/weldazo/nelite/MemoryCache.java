package com.weldazo.nelite;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps already loaded, keyed by their url. The store is shared by every instance, so clear() on
 * a new MemoryCache empties what ImageLoader holds. It keeps at most an eighth of the heap, dropping
 * the least recently used first.
 */
public class MemoryCache {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
