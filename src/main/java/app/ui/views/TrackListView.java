package app.ui.views;

import app.music.model.lists.TrackList;

/**
 * Receives the tracks of the loaded playlist.
 */
public interface TrackListView {
    void onPlaylistLoaded(TrackList trackList);
}
