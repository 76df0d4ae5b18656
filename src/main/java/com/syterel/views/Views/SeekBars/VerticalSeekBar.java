/*
 * Stands a stock SeekBar upright. The size and measure calls swap width and height before SeekBar
 * sees them, and onDraw rotates the canvas so the flat bar is drawn along the height. Touches are
 * turned into progress here from the y coordinate, and SeekBar's own touch handling is not used.
 */
package com.syterel.views.Views.SeekBars;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright, the maximum at the top. With mimic off it looks disabled while it
 * still takes touches, as the volume slider does while muted.
 */
public class VerticalSeekBar extends SeekBar {
    public boolean mimicEnabled = true;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMimicEnabled(boolean enabled) {
        mimicEnabled = enabled;
        // Only the look changes; onTouchEvent never reads mimicEnabled, so the bar keeps taking
        // touches.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // SeekBar measured itself lying flat, so its result is swapped back into the upright size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 degree turn the drawing lies above the view, and shifting it by the height
        // brings it back inside.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight();
                if (height > 0) {
                    float y = Math.max(0, Math.min(height, event.getY()));
                    // y is inverted so the top gives the maximum: with max 100 and height 200, a
                    // touch at y 50 gives 100 - 25 = 75.
                    setProgress(getMax() - (int) (getMax() * y / height));
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The current size is passed through the swapping onSizeChanged again, so SeekBar
        // recomputes its size-based layout for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
