/*
 * Declares a meter drawer: it takes a pixel size and scale, is set up with a context and skin, and
 * draws levels from a ValueProvider onto a canvas, given a playing flag.
 */
package app.ui.vumeter;

import android.content.Context;
import android.graphics.Canvas;

import app.style.DisplaySkin;
import app.util.lifecycle.Disposable;

public interface VuMeterRenderer extends Disposable {
    void setMeterSize(
            int width,
            int height,
            double scale);

    void initialize(
            Context context,
            DisplaySkin displaySkin);

    void draw(
            Canvas canvas,
            ValueProvider valueProvider,
            boolean playing
    );

    void unfreeze();
}
