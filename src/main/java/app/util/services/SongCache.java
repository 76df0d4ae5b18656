package app.util.services;

import app.modules.library.activities.base.LibraryActivity;
import app.music.model.items.SongInfo;
import app.music.model.lists.TrackList;
import app.music.util.MediaUtils;

/**
 * The music tracks of the device's library, as last loaded by TrackLoadTask, plus songs opened
 * from elsewhere.
 */
public class SongCache {
    public static TrackList tracks = new TrackList();

    /**
     * Adds a song; with notify, open library screens are told to refresh.
     */
    public static void add(SongInfo song, boolean notify) {
        tracks.add(song);
        if (notify)
            MediaUtils.notifyInstances(LibraryActivity.class, false);
    }
}
