package app.core.views.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.contracts.ui.VolumeChangedListener;
import app.music.util.MediaUtils;
import app.util.Logger;
import app.util.settings.Settings;

/**
 * A turning knob for a level from 0 to 1 over a 300 degree sweep, -150 degrees (0) to +150
 * degrees (1), 0 pointing up. Turning it with a finger sets volume and tells the listener.
 * Subclasses load the bitmaps, lay them out and draw; the helpers here draw the parts.
 */
public class KnobView extends View {
    public static final String TAG = "KnobView";

    // Ends of the sweep, in degrees from the top
    public static final float MIN_ANGLE = -150;
    public static final float MAX_ANGLE = 150;
    // Dots around the knob, for the themes that show dots
    public static final int DOT_COUNT = 11;

    public int centerX, centerY;
    public int viewWidth, viewHeight;
    public int knobSize;
    public RectF drawRect = new RectF();

    public Bitmap backgroundBitmap, foregroundBitmap;
    public Bitmap pointerBitmap, pointerOffBitmap;
    public Bitmap trackBitmap, scaledTrackBitmap;
    public Bitmap dotOnBitmap, dotOffBitmap;
    public Bitmap buffer;

    public float angle;
    public float volume;
    // Set once prepareLayout ran for the current size
    public boolean initialized;
    public boolean bitmapsLoaded;

    public VolumeChangedListener volumeChangedListener;

    public KnobView(Context context) {
        super(context);
    }

    public KnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KnobView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public void setVolumeChangedListener(VolumeChangedListener listener) {
        volumeChangedListener = listener;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0, Math.min(1, volume));
        invalidate();
    }

    /**
     * Sizes the parts to the view; runs before the first draw at each size.
     */
    public void prepareLayout() {
    }

    public void loadBitmaps() {
    }

    public void drawContent(Canvas canvas) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The layout is made again for the new size on the next draw.
        initialized = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            if (!bitmapsLoaded) {
                loadBitmaps();
                bitmapsLoaded = true;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Degrees from the top, clockwise; the gap at the bottom snaps to the nearer end.
                double degrees = Math.toDegrees(Math.atan2(event.getX() - viewWidth / 2f,
                        viewHeight / 2f - event.getY()));
                float normalized = (float) ((Math.max(MIN_ANGLE, Math.min(MAX_ANGLE, degrees)) - MIN_ANGLE)
                        / (MAX_ANGLE - MIN_ANGLE));
                setVolume(normalized);

                try {
                    if (volumeChangedListener != null)
                        volumeChangedListener.onVolumeChanged(this, volume, MediaUtils.exponentialScale(volume));
                } catch (Exception ex) {
                    Logger.logError(TAG, ex);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws the level track centred on the knob, size w x h. With sweep only the part from the
     * start of the sweep to angle shows; without it the whole track shows.
     */
    public void drawLevel(Canvas canvas, float angle, int w, int h, float volume, boolean sweep) {
        if (scaledTrackBitmap == null)
            return;

        float left = drawRect.centerX() - w / 2f;
        float top = drawRect.centerY() - h / 2f;

        canvas.save();
        if (sweep) {
            // A pie slice from the start of the sweep to the angle of the level
            float radius = Math.max(w, h);
            Path slice = new Path();
            slice.moveTo(drawRect.centerX(), drawRect.centerY());
            slice.arcTo(new RectF(drawRect.centerX() - radius, drawRect.centerY() - radius,
                            drawRect.centerX() + radius, drawRect.centerY() + radius),
                    MIN_ANGLE - 90, (MAX_ANGLE - MIN_ANGLE) * volume);
            slice.close();
            canvas.clipPath(slice);
        }
        canvas.drawBitmap(scaledTrackBitmap, left, top, null);
        canvas.restore();
    }

    /**
     * Draws DOT_COUNT dots around the knob: lit up to the level of volume, unlit above.
     */
    public void drawDots(Canvas canvas, float angle, float volume) {
        drawNeonDots(canvas, angle, volume, true);
    }

    /**
     * Like drawDots; without showOff only the lit dots are drawn.
     */
    public void drawNeonDots(Canvas canvas, float angle, float volume, boolean showOff) {
        float radius = drawRect.width() * 0.42f;
        float dotSize = drawRect.width() * 0.06f;
        for (int i = 0; i < DOT_COUNT; i++) {
            float fraction = i / (float) (DOT_COUNT - 1);
            boolean lit = volume > 0 && fraction <= volume;
            Bitmap dot = lit ? dotOnBitmap : (showOff ? dotOffBitmap : null);
            if (dot == null)
                continue;

            double radians = Math.toRadians(MIN_ANGLE + (MAX_ANGLE - MIN_ANGLE) * fraction);
            float x = drawRect.centerX() + (float) (radius * Math.sin(radians));
            float y = drawRect.centerY() - (float) (radius * Math.cos(radians));
            canvas.drawBitmap(dot, null, new RectF(x - dotSize / 2, y - dotSize / 2,
                    x + dotSize / 2, y + dotSize / 2), MediaUtils.getPaint());
        }
    }

    /**
     * Draws the pointer turned to angle, sizeFactor times the width of the view; the off pointer
     * while muted or at level 0.
     */
    public void drawPointer(Canvas canvas, float angle, float volume, float sizeFactor) {
        Bitmap pointer = (volume <= 0 || Settings.isMuted()) && pointerOffBitmap != null ? pointerOffBitmap : pointerBitmap;
        if (pointer == null)
            return;

        float size = drawRect.width() * sizeFactor;
        Matrix matrix = new Matrix();
        matrix.postScale(size / pointer.getWidth(), size / pointer.getHeight());
        matrix.postTranslate(drawRect.centerX() - size / 2, drawRect.centerY() - size / 2);
        matrix.postRotate(angle, drawRect.centerX(), drawRect.centerY());
        canvas.drawBitmap(pointer, matrix, MediaUtils.getPaint());
    }

    /**
     * Recycles the bitmaps; they are loaded again on the next draw.
     */
    public void release() {
        MediaUtils.recycleBitmap(backgroundBitmap);
        MediaUtils.recycleBitmap(foregroundBitmap);
        MediaUtils.recycleBitmap(pointerBitmap);
        MediaUtils.recycleBitmap(pointerOffBitmap);
        MediaUtils.recycleBitmap(trackBitmap);
        MediaUtils.recycleBitmap(scaledTrackBitmap);
        MediaUtils.recycleBitmap(dotOnBitmap);
        MediaUtils.recycleBitmap(dotOffBitmap);
        MediaUtils.recycleBitmap(buffer);
        backgroundBitmap = foregroundBitmap = pointerBitmap = pointerOffBitmap = null;
        trackBitmap = scaledTrackBitmap = dotOnBitmap = dotOffBitmap = buffer = null;
        bitmapsLoaded = false;
        initialized = false;
    }
}
