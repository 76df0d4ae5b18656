package core.media.toolkit.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.media.views.cover.CoverLoader;
import app.media.views.cover.cache.CacheMode;
import app.music.model.items.SongInfo;
import app.support.AppUtils;
import app.util.Logger;

/**
 * Loads a song's cover off the main thread into an image view, or shows the placeholder when there
 * is none. A Large cover becomes the shared cover bitmap (AppUtils.setCoverBitmap). Results are
 * applied only while enabled.
 */
public class CoverLoadTask extends AsyncTask<SongInfo, Void, Bitmap> {
    public static final String TAG = "CoverLoadTask";

    // Cover sizes in pixels
    public static final int LARGE_SIZE = 512;
    public static final int SMALL_SIZE = 128;

    public final Context context;
    public final ImageView imageView;
    public final Drawable placeholder;
    public final CacheMode cacheMode;
    public boolean enabled;

    public CoverLoadTask(Context context, ImageView imageView, Drawable placeholder, CacheMode cacheMode) {
        this.context = context;
        this.imageView = imageView;
        this.placeholder = placeholder;
        this.cacheMode = cacheMode;
    }

    @Override
    protected Bitmap doInBackground(SongInfo... songs) {
        try {
            int size = cacheMode == CacheMode.Small ? SMALL_SIZE : LARGE_SIZE;
            return CoverLoader.load(songs[0], size, size, cacheMode);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap cover) {
        try {
            if (!enabled)
                return;

            if (cover != null)
                imageView.setImageBitmap(cover);
            else
                imageView.setImageDrawable(placeholder);

            // The view no longer shows the previous shared cover, so it may be recycled now.
            if (cacheMode == CacheMode.Large)
                AppUtils.setCoverBitmap(cover);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
