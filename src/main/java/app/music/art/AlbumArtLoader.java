package app.music.art;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;

import app.music.model.items.SongInfo;
import app.support.AppUtils;
import app.util.Logger;

/**
 * Loads the album art of one song off the main thread and hands it to the listeners on the main
 * thread. Listeners are called only when art was found.
 */
public class AlbumArtLoader extends AsyncTask<Void, Void, Bitmap> {
    public static final String TAG = "AlbumArtLoader";

    /** Edge of the square art, in pixels */
    public static int artSize = 256;

    public interface LoadListener {
        void onArtLoaded(Context context, int id, Bitmap art);
    }

    public final Context context;
    public final SongInfo song;
    public ArrayList<LoadListener> listeners = new ArrayList<>();

    public AlbumArtLoader(Context context, SongInfo song) {
        this.context = context.getApplicationContext();
        this.song = song;
    }

    public static boolean canLoad(SongInfo song) {
        return song != null;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            return AppUtils.loadCover(this.song, artSize);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap art) {
        if (art == null)
            return;

        for (LoadListener listener : this.listeners) {
            try {
                listener.onArtLoaded(this.context, this.song.id, art);
            } catch (Exception ex) {
                Logger.logError(TAG, ex);
            }
        }
    }
}
