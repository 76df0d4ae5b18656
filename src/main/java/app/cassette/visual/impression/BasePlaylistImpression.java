/*
 * Base for share pictures made from a playlist: the constructor stores the track list, a single
 * song and the pixel size and drops the context; layoutViews, load and dispose are empty, so
 * subclasses need only getName and draw.
 */
package app.cassette.visual.impression;

import android.content.Context;
import android.graphics.Canvas;

import app.cassette.visual.impression.api.Impression;
import app.music.model.items.SongInfo;
import app.music.model.lists.TrackList;

/**
 * Picture built from the songs of a playlist.
 */
public abstract class BasePlaylistImpression implements Impression {
    public TrackList songs;
    /**
     * Kept beside songs; the constructor does not check that it is one of them, and either may be
     * null.
     */
    public SongInfo song;
    public int width;
    public int height;

    public BasePlaylistImpression(Context context, int width, int height, TrackList songs, SongInfo song) {
        this.width = width;
        this.height = height;
        this.songs = songs;
        this.song = song;
    }

    @Override
    public abstract String getName();

    @Override
    public void layoutViews(Context context) {
    }

    @Override
    public void load(Context context) {
    }

    @Override
    public abstract void draw(Context context, Canvas canvas);

    @Override
    public void dispose() {
    }
}
