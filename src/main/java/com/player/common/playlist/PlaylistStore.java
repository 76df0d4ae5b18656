package com.player.common.playlist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syterel.compactcassetteplayer.App;

import app.music.model.items.SongInfo;
import app.music.model.lists.TrackList;
import app.music.util.MediaUtils;
import app.storage.db.PlaylistDatabaseHelper;
import app.ui.playlist.PlaylistFragment;
import app.util.Logger;
import app.util.prefs.Prefs;

/**
 * The current playlist, the track last played in it and the position in that track, saved in the
 * playlist table of the database.
 */
public class PlaylistStore {
    public static final String TAG = "PlaylistStore";

    public static TrackList tracks = new TrackList();
    /**
     * Index in tracks of the last played track, or -1.
     */
    public static int currentIndex = -1;
    /**
     * Position in the last played track, in milliseconds.
     */
    public static int position;

    /**
     * Makes list the playlist; with save it is also written to the database.
     */
    public static void store(TrackList list, boolean save) {
        tracks = list;
        if (save)
            save(App.getAppContext());
    }

    /**
     * Writes the playlist to the database, replacing the stored one. A track's id becomes its
     * position, which is the order the playlist is read back in.
     */
    public static void save(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new PlaylistDatabaseHelper(context).getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(PlaylistDatabaseHelper.TABLE_PLAYLIST, null, null);
                PlaylistDatabaseHelper helper = new PlaylistDatabaseHelper(context);
                for (int i = 0; i < tracks.size(); i++) {
                    SongInfo track = tracks.get(i);
                    track.id = i;
                    helper.insertTrack(track, db);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Finds the last played track (Prefs' last track id) in the playlist.
     */
    public static void restoreCurrentTrack() {
        currentIndex = -1;
        long lastTrackId = Prefs.getLastTrackId();
        for (int i = 0; i < tracks.size(); i++)
            if (tracks.get(i).musicId == lastTrackId) {
                currentIndex = i;
                break;
            }
    }

    /**
     * Reads the position in the last played track; 0 when no track was found.
     */
    public static void restorePosition() {
        position = currentIndex >= 0 ? Prefs.prefs.getInt("LastPosition", 0) : 0;
    }

    /**
     * Tells the playlist page to show the playlist again.
     */
    public static void notifyPlaylistChanged() {
        MediaUtils.notifyInstances(PlaylistFragment.class, false);
    }
}
