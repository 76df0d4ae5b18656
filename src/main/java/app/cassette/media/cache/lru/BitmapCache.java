package app.cassette.media.cache.lru;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the most recently used bitmaps, at most maxEntries of them, by an int key.
 */
public class BitmapCache extends LruCache<Integer, Bitmap> {

    public BitmapCache(int maxEntries) {
        super(maxEntries);
    }

    /**
     * Drops every entry; the bitmaps are not recycled.
     */
    public void clear() {
        evictAll();
    }
}
