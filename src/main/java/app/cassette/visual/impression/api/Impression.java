package app.cassette.visual.impression.api;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A share picture. Call layoutViews, then load, then draw, and dispose when done.
 */
public interface Impression {

    String getName();

    void layoutViews(Context context);

    void load(Context context);

    void draw(Context context, Canvas canvas);

    void dispose();
}
