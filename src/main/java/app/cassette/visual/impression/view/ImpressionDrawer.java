/*
 * Custom view that renders one picture type on every onDraw. It asks its creator for a fresh
 * Impression at the view's current width and height, then runs layoutViews, load and draw on it in
 * that order, and disposes it afterwards. Nothing is cached between draws.
 */
package app.cassette.visual.impression.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import app.cassette.visual.impression.api.Impression;
import app.cassette.visual.impression.api.ImpressionCreator;
import app.cassette.visual.impression.type.ImpressionType;
import app.util.Logger;

/**
 * Shows one kind of share picture at the size of the view.
 */
public class ImpressionDrawer extends View {
    public static final String TAG = "ImpressionDrawer";

    public final ImpressionCreator creator;
    public final ImpressionType type;

    public ImpressionDrawer(Context context, ImpressionCreator creator, ImpressionType type) {
        super(context);
        this.creator = creator;
        this.type = type;
    }

    /**
     * The picture is made for each draw and disposed right after it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before layout the size is 0; returning here means no picture is created when it would
        // have no area.
        if (getWidth() <= 0 || getHeight() <= 0)
            return;

        Impression impression = null;
        try {
            impression = creator.createImpression(getContext(), type, getWidth(), getHeight());
            if (impression != null) {
                impression.layoutViews(getContext());
                impression.load(getContext());
                impression.draw(getContext(), canvas);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        // Disposal sits in its own try, so it still runs when layout, load or draw threw; a null
        // result from the creator just leaves the view blank.
        try {
            if (impression != null)
                impression.dispose();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
