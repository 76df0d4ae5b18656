/*
 * Draws a horizontal level meter by rendering into an offscreen ARGB bitmap and copying that
 * bitmap onto the view's canvas on each frame. onMeasure fits the view to a fixed 1042:222
 * width-to-height proportion and stores the size and scale. setType swaps the skin. Both clear the
 * initialized flag, so the next onDraw disposes the old renderer and bitmap and builds new ones at
 * the current size; dispose releases the same resources. onMeasure must run before the first
 * successful draw, because the bitmap is created from the stored width and height.
 */
package com.syterel.compactcassetteplayer.Views.VUMeters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import app.music.util.MediaUtils;
import app.style.DisplaySkin;
import app.style.Orientation;
import app.support.AppUtils;
import app.ui.vumeter.VuMeter;
import app.ui.vumeter.VuMeterRenderer;
import app.util.Logger;

public class VUMeterHorizontal extends VuMeter {

    /**
     * Offscreen buffer sized width by height, replaced whenever the renderer is rebuilt.
     */
    public Bitmap bitmap;
    /**
     * False means the bitmap and renderer no longer match the current size or skin and must be
     * rebuilt on the next draw.
     */
    public boolean initialized = false;
    public VuMeterRenderer drawer;
    public int width;
    public int height;
    /**
     * Ratio of the measured size to the 1042-wide proportion, handed to the renderer with the
     * size.
     */
    public double scale;

    public VUMeterHorizontal(Context context) {
        super(context);
    }

    public VUMeterHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VUMeterHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispose() {
        super.dispose();

        try {
            if (this.drawer != null)
                this.drawer.dispose();

            MediaUtils.recycleBitmap(this.bitmap);

            // Makes a later draw rebuild instead of using the released bitmap.
            this.initialized = false;
        } catch (Exception e) {
            Logger.logError("VUMeterHorizontal", e);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // The old renderer is disposed and the old bitmap recycled before replacements are
            // made, so a size or skin change never keeps two of each alive.
            if (!this.initialized) {
                if (this.drawer != null)
                    this.drawer.dispose();

                MediaUtils.recycleBitmap(this.bitmap);

                // A zero width or height, as before the first measure, makes createBitmap throw;
                // the catch below logs it and the frame is skipped.
                this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

                this.drawer = AppUtils.createVuMeter(
                        getContext(),
                        this.getType(),
                        Orientation.Horizontal);

                this.drawer.setMeterSize(this.width, this.height, this.scale);
                this.drawer.unfreeze();

                this.initialized = true;
            }

            Canvas canvasBackground = new Canvas(this.bitmap);

            // The bitmap is reused between frames, so the previous frame is cleared to transparent
            // before the renderer draws.
            canvasBackground.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.drawer.draw(canvasBackground, this.getValueProvider(), this.getIsEnabled());
            canvas.drawBitmap(this.bitmap, 0F, 0F, null);

            // Detaches the bitmap from the temporary canvas once it has been copied.
            canvasBackground.setBitmap(null);
        } catch (Exception e) {
            Logger.logError("VUMeterHorizontal", e);
        }
    }

    @Override
    public void setType(DisplaySkin type) {
        // Forces a rebuild with the new skin on the next draw, which invalidate schedules.
        this.initialized = false;
        this.meterType = type;

        invalidate();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*
         * Ensure correct size and aspect ratio.
         */

        try {
            this.width = this.getMeasuredWidth();

            // The width sets the scale first: a measured width of 521 gives scale 0.5 and height
            // 111.
            double scaleW = (double) this.width / 1042D;

            try {
                this.scale = scaleW;
                this.height = (int) (scale * 222D);

                int actualHeight = this.getMeasuredHeight();

                // If the width-driven height does not fit, the height drives instead: measured
                // 1042 by 111 gives height 222, which is too tall, so height becomes 111, scale
                // 0.5 and width 521.
                if (this.height > actualHeight) {
                    this.height = actualHeight;

                    this.scale = (double) this.height / 222D;
                    this.width = (int) (scale * 1042D);
                }

                this.setMeasuredDimension(this.width, this.height);

                // Any new size means a new bitmap and renderer on the next draw.
                this.initialized = false;
            } catch (Exception e) {
                Logger.logError("VUMeterHorizontal", e);
            }
        } catch (Exception e2) {
            Logger.logError("VUMeterHorizontal", e2);
        }
    }
}
