/*
 * Finds a track's images and strings in the right place: Internal tracks read the app's own
 * resources, and other tracks read the ExternalPackage whose id equals the track's sourceIndex
 * through PackageReader. Only loadCachedBitmap caches, and only external images, which it splits
 * between two static LRU caches that PackageRegistry.refresh evicts and clearCaches empties.
 * Exceptions are logged, not thrown; when no package has the id, the result stays null, or an
 * empty string for labels.
 */
package app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.music.util.MediaUtils;
import app.cassette.media.cache.lru.BitmapCache;
import app.track.Track;
import app.track.TrackSource;
import app.util.Logger;

public class ArtworkLoader {

    public static final String logTag = "ArtworkLoader";

    /**
     * Both caches are built with 15; loadCachedBitmap uses firstPackageCache for the first
     * registered package and otherPackagesCache for the rest.
     */
    public static BitmapCache firstPackageCache = new BitmapCache(15);
    public static BitmapCache otherPackagesCache = new BitmapCache(15);

    /**
     * Decodes at full size with no caching; for external tracks the same id is handed to
     * PackageReader together with the package.
     */
    public static Bitmap loadBitmap(Context _context, Track _track, int _resourceId) {
        Bitmap result = null;
        try {
            if (_track.source == TrackSource.Internal) {
                result = BitmapFactory.decodeResource(_context.getResources(), _resourceId);
            } else {
                ExternalPackage exPackage = PackageRegistry.findPackageById(_track.sourceIndex);
                if (exPackage != null)
                    result = PackageReader.loadImage(_context, exPackage, _resourceId);
            }
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
        return result;
    }

    /**
     * Internal images are decoded scaled on every call, while external ones are loaded unscaled
     * and cached, so _width and _height only affect the Internal branch.
     */
    public static Bitmap loadCachedBitmap(Context _context, Track _track, int _resourceId, int _width, int _height) {
        Bitmap result = null;
        try {
            if (_track.source == TrackSource.Internal)
                result = MediaUtils.decodeScaledResource(_context.getResources(), _resourceId, _width, _height);
            else {
                ExternalPackage exPackage = PackageRegistry.findPackageById(_track.sourceIndex);
                if (exPackage != null) {
                    // The package list is kept sorted by id, so only the lowest-id package uses
                    // firstPackageCache.
                    BitmapCache cache = PackageRegistry.packages.size() > 0 && PackageRegistry.packages.get(0).id == exPackage.id ?
                            firstPackageCache : otherPackagesCache;
                    // cache key combines the package id and the resource id
                    String key = _track.sourceIndex + "/" + _resourceId;
                    // For example, package 3 with resource 42 is looked up as "3/42".
                    result = (Bitmap) cache.get(key);
                    // Only non-null images are stored, so a missing one is reloaded each call.
                    if (result == null) {
                        result = PackageReader.loadImage(_context, exPackage, _resourceId);
                        if (result != null)
                            cache.put(key, result);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
        return result;
    }

    /**
     * Loads the full external image and scales it on every call, bypassing both caches; internal
     * tracks decode scaled as in loadCachedBitmap.
     */
    public static Bitmap loadScaledBitmap(Context _context, Track _track, int _resourceId, int _width, int _height) {
        Bitmap result = null;
        try {
            if (_track.source == TrackSource.Internal)
                result = MediaUtils.decodeScaledResource(_context.getResources(), _resourceId, _width, _height);
            else {
                ExternalPackage exPackage = PackageRegistry.findPackageById(_track.sourceIndex);
                if (exPackage != null) {
                    Bitmap bmp = PackageReader.loadImage(_context, exPackage, _resourceId);
                    result = MediaUtils.scaleBitmap(bmp, _width, _height);
                }
            }
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
        return result;
    }

    /**
     * Starts from an empty string, so a missing package or a failed lookup gives "" rather than
     * null.
     */
    public static String getLabel(Context _context, Track _track, int _resourceId) {
        String result = "";
        try {
            if (_track.source == TrackSource.Internal)
                result = _context.getString(_resourceId);
            else {
                ExternalPackage exPackage = PackageRegistry.findPackageById(_track.sourceIndex);
                if (exPackage != null)
                    result = PackageReader.loadString(_context, exPackage, _resourceId);
            }
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
        return result;
    }

    /**
     * Empties both caches; unlike PackageRegistry.refresh, this does not notify package listeners.
     */
    public static void clearCaches(Context _context) {
        firstPackageCache.clear();
        otherPackagesCache.clear();
    }

}
