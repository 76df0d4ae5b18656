/*
 * Base for cover-style share pictures: the constructor keeps the song and the pixel size and
 * ignores the context, and layoutViews, load and dispose do nothing, so a subclass only has to
 * supply getName and draw.
 */
package app.cassette.visual.impression;

import android.content.Context;
import android.graphics.Canvas;

import app.cassette.visual.impression.api.Impression;
import app.music.model.items.SongInfo;

/**
 * Picture built around the cover of one song.
 */
public abstract class BaseCoverImpression implements Impression {
    public SongInfo song;
    public int width;
    public int height;

    public BaseCoverImpression(Context context, int width, int height, SongInfo song) {
        this.width = width;
        this.height = height;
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
