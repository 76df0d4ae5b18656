package app.media.views.cover;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import app.cassette.media.cache.lru.BitmapCache;
import app.media.views.cover.cache.CacheMode;
import app.music.model.items.SongInfo;
import app.music.util.MediaUtils;
import app.util.Logger;

import com.syterel.compactcassetteplayer.App;

/**
 * Loads the album cover of a song from the media library.
 */
public class CoverLoader {
    public static final String TAG = "CoverLoader";

    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Small covers are kept by album id; Large and Uncached covers are new bitmaps the caller
     * owns.
     */
    public static BitmapCache smallCache = new BitmapCache(32);

    /**
     * @return The cover scaled to width x height, or null when the album has none
     */
    public static Bitmap load(SongInfo song, int width, int height, CacheMode mode) {
        if (song == null)
            return null;

        if (mode == CacheMode.Small) {
            Bitmap cached = smallCache.get(song.albumId);
            if (cached != null && !cached.isRecycled())
                return cached;
        }

        Bitmap cover = null;
        try {
            Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, song.albumId);
            InputStream in = App.getAppContext().getContentResolver().openInputStream(uri);
            if (in != null) {
                try {
                    cover = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception ex) {
            // No cover for this album
            cover = null;
        }

        try {
            if (cover != null)
                cover = MediaUtils.scaleBitmap(cover, width, height);

            if (cover != null && mode == CacheMode.Small)
                smallCache.put(song.albumId, cover);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        return cover;
    }
}
