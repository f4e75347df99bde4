/*
 * Keeps decoded bitmaps in an LruCache measured in bytes, so the least recently used pictures drop
 * out once the total passes the limit; null keys and bitmaps are ignored.
 */
package kr.co.welmevia.iotcam.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded pictures by key, kept up to an eighth of the heap.
 */
public class MemoryCache {
    /**
     * On a 256 MB heap the limit is 32 MB; min keeps the value within an int.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) cache.put(key, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
