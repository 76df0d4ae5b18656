/*
 * Draws a vertical level meter through an offscreen ARGB bitmap that the renderer paints and
 * onDraw copies onto the view's canvas. onMeasure keeps the measured width and height unchanged,
 * derives the renderer's scale from the width alone, and clears the initialized flag. setType
 * clears the same flag on a skin change, so the next onDraw disposes the old renderer and bitmap
 * and creates new ones. A nonzero size must be measured before a draw can succeed.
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

public class VUMeterVertical extends VuMeter {

    public Bitmap bitmap;
    /**
     * Cleared by measure, skin change and dispose, and checked at the start of each draw.
     */
    public boolean initialized = false;
    public VuMeterRenderer drawer;
    public int width;
    public int height;
    public double scale;

    public VUMeterVertical(Context context) {
        super(context);
    }

    public VUMeterVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VUMeterVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispose() {
        super.dispose();

        try {
            if (this.drawer != null)
                this.drawer.dispose();

            MediaUtils.recycleBitmap(this.bitmap);

            // Any later draw then rebuilds instead of touching the recycled bitmap.
            this.initialized = false;
        } catch (Exception e) {
            Logger.logError("VUMeterVertical", e);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // Releasing the old renderer and bitmap before creating replacements keeps at most one
            // of each.
            if (!this.initialized) {
                if (this.drawer != null)
                    this.drawer.dispose();

                MediaUtils.recycleBitmap(this.bitmap);

                // createBitmap throws on a zero width or height; the catch logs it and the frame
                // is skipped.
                this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

                this.drawer = AppUtils.createVuMeter(getContext(), this.getType(), Orientation.Vertical);

                this.drawer.setMeterSize(this.width, this.height, this.scale);
                this.drawer.unfreeze();

                this.initialized = true;
            }

            Canvas canvasBackground = new Canvas(this.bitmap);

            // Clears the last frame's pixels from the reused bitmap before the renderer paints.
            canvasBackground.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.drawer.draw(canvasBackground, this.getValueProvider(), this.getIsEnabled());
            canvas.drawBitmap(this.bitmap, 0F, 0F, null);

            // Drops the temporary canvas's hold on the bitmap after the copy.
            canvasBackground.setBitmap(null);
        } catch (Exception e) {
            Logger.logError("VUMeterVertical", e);
        }
    }

    @Override
    public void setType(DisplaySkin type) {
        this.initialized = false;
        this.meterType = type;

        invalidate();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            this.width = this.getMeasuredWidth();
            this.height = this.getMeasuredHeight();

            // Only the width sets the scale, with no aspect correction: a width of 521 gives 0.5
            // whatever the height.
            double scaleW = (double) this.width / 1042D;

            try {
                this.scale = scaleW;

                // Re-applies the dimensions the superclass measured, unchanged.
                this.setMeasuredDimension(this.width, this.height);

                this.initialized = false;
            } catch (Exception e) {
                Logger.logError("VUMeterVertical", e);
            }
        } catch (Exception e2) {
            Logger.logError("VUMeterVertical", e2);
        }
    }
}
