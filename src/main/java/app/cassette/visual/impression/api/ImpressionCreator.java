package app.cassette.visual.impression.api;

import android.content.Context;

import app.cassette.visual.impression.type.ImpressionType;
import app.cassette.visual.impression.view.ImpressionDrawer;

/**
 * Makes the share pictures and views that show them.
 */
public interface ImpressionCreator {

    Impression createImpression(Context base, ImpressionType type, int width, int height);

    ImpressionDrawer createDrawer(Context base, ImpressionType type);
}
