/*
 * Queries the external audio store on a background thread for rows flagged as music, sorted by
 * title key, and wraps either the list or the thrown exception in a Result. Back on the main
 * thread, a success replaces SongCache.tracks and sends Done through the registered media source.
 * A failure is logged and leaves the cache as it was.
 */
package com.player.shared.tasks;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.player.media.source.LoadEvent;
import com.player.media.source.MediaSource;

import app.media.result.Result;
import app.music.model.lists.TrackList;
import app.support.AppUtils;
import app.util.Logger;
import app.util.services.SongCache;

/**
 * Loads the music tracks of the device's library, ordered by title, into SongCache, then tells the
 * media source's listeners LoadEvent.Done.
 */
public class TrackLoadTask extends AsyncTask<Void, Void, Result<TrackList>> {
    public static final String TAG = "TrackLoadTask";

    public final ContentResolver contentResolver;

    public TrackLoadTask(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public Result<TrackList> doInBackground(Void... params) {
        try {
            TrackList tracks = new TrackList();
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE_KEY);
            // A null cursor yields an empty, successful list rather than an error.
            if (cursor != null) {
                tracks.loadFromCursor(cursor);
                cursor.close();
            }
            return new Result<TrackList>(tracks);
        } catch (Exception ex) {
            return new Result<TrackList>(ex);
        }
    }

    @Override
    public void onPostExecute(Result<TrackList> result) {
        try {
            if (result.error != null) {
                Logger.logError(TAG, result.error);
                return;
            }
            SongCache.tracks = result.value;

            // Done is sent only when a media source service is registered; otherwise the cache is
            // still updated, with no event.
            MediaSource mediaSource = AppUtils.getService(MediaSource.class);
            if (mediaSource != null)
                mediaSource.notify(LoadEvent.Done);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
