/*
 * Decodes one resource per execute call: the id comes in as the first parameter, decoding runs off
 * the main thread, and the bitmap is set on the main thread only when the decode succeeded.
 */
package app.ui.resources.icon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.support.AppUtils;
import app.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Decodes a drawable resource in the background and sets it on the view, if the view still exists.
 */
public class IconLoadTask extends AsyncTask<Integer, Void, Bitmap> {
    public static final String TAG = "IconLoadTask";

    /**
     * Held weakly, so a pending task does not keep a closed screen's view in memory.
     */
    public WeakReference<ImageView> viewRef;
    public Resources resources;

    public IconLoadTask(ImageView view) {
        viewRef = new WeakReference<>(view);
        // Taken up front, since the view may be gone once the background decode runs.
        resources = view.getResources();
    }

    @Override
    public Bitmap doInBackground(Integer... params) {
        try {
            return BitmapFactory.decodeResource(resources, params[0]);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        return null;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        try {
            ImageView view = AppUtils.deref(viewRef);
            if (view != null && bitmap != null)
                view.setImageBitmap(bitmap);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
