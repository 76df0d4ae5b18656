package app.media.views.cover.model;

import app.media.common.playback.PlaybackInfo;
import app.music.model.items.Album;
import app.music.model.items.SongInfo;

/**
 * A song shown for the playback in progress or for the album it belongs to.
 */
public class SongViewModel {
    public PlaybackInfo info;
    public Album album;
    public SongInfo song;

    public SongViewModel(PlaybackInfo info, SongInfo song) {
        this.info = info;
        this.song = song;
    }

    public SongViewModel(Album album, SongInfo song) {
        this.album = album;
        this.song = song;
    }
}
