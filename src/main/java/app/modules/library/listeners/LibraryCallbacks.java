package app.modules.library.listeners;

import java.util.ArrayList;

import app.music.model.items.SongInfo;

/**
 * What a library screen does for its pages with the songs of a tapped row: play one, add them to
 * the playlist or make them the playlist.
 */
public interface LibraryCallbacks {
    /** Plays the song from the playlist, adding it at the end first when it is not there */
    void playSong(SongInfo song);

    /** Adds the songs at the end of the playlist */
    void addToPlaylist(ArrayList<SongInfo> songs);

    /** Makes the songs the playlist; the player service starts its first song */
    void replacePlaylist(ArrayList<SongInfo> songs);
}
