package app.cassette.media.cache.lru;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the most recently used bitmaps, at most maxEntries of them, by a key such as an int.
 */
public class BitmapCache extends LruCache<Object, Bitmap> {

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
