/*
 * Renders an animated cassette or reel-to-reel tape into the offscreen backgroundBuffer on every
 * frame and copies that buffer onto the view. Each onDraw calls drawCassette. Its first pass
 * computes the layout and loads the bitmaps. Every frame then advances two reel angles by
 * per-frame speeds taken from the playback position, and draws the cassette body, the optional
 * backlight, the tape path lines, the reel shadows, the rotating reels and a fitted label title.
 * setUpTapeBounds runs periodically from the draw loop and uses circleIntersection to keep the
 * tape line ends on the reel edges.
 */
package com.syterel.compactcassetteplayer.Views.Cassette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.music.util.MediaUtils;
import app.prefs.UserPrefs;
import app.track.ReflectionMode;
import app.ui.cassette2.CassetteHost;
import app.ui.cassette2.CassetteStub;
import app.ui.cassette2.CassetteTextView;
import app.ui.cassette2.CassetteViewMode;
import app.ui.cassette2.GcRunnable;
import app.util.Logger;
import app.core.util.types.ReelState;
import app.core.util.types.SeekDirection;

/**
 * Most geometry, bitmaps and flags used here come from CassetteTextView; this class itself owns
 * only the reel angles and speeds, the tape line geometry and the cached fitted title.
 */
public class CassetteView extends CassetteTextView implements CassetteHost {

    public CassetteStub stub;
    /**
     * Reused for every reel transform in drawCassette; each use starts with reset(), so no
     * transform carries over between reels or frames.
     */
    public Matrix reelMatrix = new Matrix();

    /**
     * Twelve floats that Canvas.drawLines reads as three separate segments: left reel edge to left
     * guide, the straight run along the bottom, and right guide to right reel edge.
     */
    public float[] tapeLinePoints;
    public Paint tapeLinePaint;

    /**
     * Speeds are degrees added per frame, and angles accumulate them. The angles are negated when
     * applied, so a positive speed turns a reel counter-clockwise on screen.
     */
    public float leftReelSpeed = 0, leftReelAngle = 0;
    public float rightReelSpeed = 0, rightReelAngle = 0;

    public String fittedTitle = null;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An exception while drawing is logged and that frame is skipped, so it does not leave
        // onDraw.
        try {
            drawCassette(canvas);
        } catch (Exception e) {
            Logger.logError("CassetteView", e);
        }
    }

    public CassetteView(Context context) {
        super((context));
        initAnimator(context);
    }

    public CassetteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator(context);
    }

    public CassetteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimator(context);
    }

    /**
     * Called from every constructor; if creating the stub fails, the error is logged and stub
     * stays null.
     */
    public final void initAnimator(Context context) {

        try {
            stub = (new CassetteStub());
        } catch (Exception e) {
            Logger.logError("CassetteView", e);
        }
    }

    @Override
    public void setUpTapeBounds(long position) {
        super.setUpTapeBounds(position);

        // Built only on the first call, from the measured size at that moment; later calls keep
        // these coordinates and update only the two reel end points.
        if (tapeLinePoints == null) {
            tapeLinePoints = new float[]{ 0, 0, measuredWidth * 0.07500f, measuredHeight * 0.8700f, measuredWidth * 0.11000f,
                    measuredHeight * 0.9400f, measuredWidth * 0.89000f, measuredHeight * 0.9400f, measuredWidth * 0.92500f,
                    measuredHeight * 0.8700f, 0, 0 };
        }

        // Alpha 192 of 255 gives a semi-transparent dark stroke two pixels wide.
        if (tapeLinePaint == null) {
            tapeLinePaint = new Paint();
            tapeLinePaint.setARGB(192, 44, 39, 33);
            tapeLinePaint.setAntiAlias(true);
            tapeLinePaint.setStrokeWidth(2);
        }

        // Only the reflection modes in which drawCassette draws the tape lines need reel-fitted
        // end points; the array was already created above.
        if (cassetteInfo != null && (cassetteInfo.reflection == ReflectionMode.Full ||
                cassetteInfo.reflection == ReflectionMode.Simple)) {
                float[] l = circleIntersection(reelStartY, reelCenterY, leftReelDrawRect.width() / 2,
                        measuredWidth * 0.07500f, measuredHeight * 0.87f);
                float[] r = circleIntersection(rightReelBase, reelCenterY, rightReelDrawRect.width() / 2,
                        measuredWidth * 0.92500f, measuredHeight * 0.87f);

                // Each end is moved one pixel toward the middle, the left end to the right and the
                // right end to the left.
                tapeLinePoints[0] = l[0] + 1;
                tapeLinePoints[1] = l[1];
                tapeLinePoints[10] = r[0] - 1;
                tapeLinePoints[11] = r[1];
        }
    }

    // Point where the tangent from (x1, y1) touches the circle of radius r0 around (x0, y0)
    public final float[] circleIntersection(float x0, float y0, float r0, float x1, float y1)
    {
        float[] xy2 = new float[2];

        float dx = x0 - x1;
        float dy = y0 - y1;
        float d = (float) Math.sqrt(Math.pow(dy, 2.0) + Math.pow(dx, 2.0));
        float r0Sq = r0 * r0;
        // Tangent length from the right triangle of centre, outside point and touch point; if (x1,
        // y1) is inside the circle, d is less than r0 and the result is NaN.
        float tangent = (float) Math.sqrt(d * d - r0Sq);
        float y0Sq = y0 * y0;
        float x0Sq = x0 * x0;
        // c is the constant of the radical line x*dx + y*dy = c, shared by this circle and the
        // circle of radius tangent around (x1, y1), and the touch point lies on both circles.
        float c = (tangent * tangent - r0Sq + y0Sq - y1 * y1 + x0Sq - x1 * x1) / 2.0f;
        float a = dx * dx + dy * dy;
        float b = (x0 * dx * dy - dy * c - y0 * dx * dx) * 2.0f;
        // Substituting x = (c - y*dy)/dx into the circle gives a quadratic in y with leading
        // coefficient a; taking the negative root picks one of the two tangent points.
        double root = -Math.sqrt(b * b
                - 4.0f * a * (y0Sq * dx * dx + (c * c + (x0Sq * dx * dx - x0 * 2.0f * dx * c)) - r0Sq * dx * dx));

        xy2[1] = (float) (root - b) / (a * 2.0f);
        // Divides by dx, so a point straight above or below the centre (dx of zero) gives an
        // infinite or NaN x.
        xy2[0] = (c - xy2[1] * dy) / dx;

        return xy2;
    }

    /**
     * Builds a ring mask in newBitmap and copies src through it. The outer disc has the radius of
     * rect, the inner hole has radius reelMinSize/2 - 1, and both are centred on the middle of
     * src. Nothing happens if either bitmap is null or recycled.
     */
    public final void maskBitmapCircle(Bitmap src, Rect rect, Bitmap newBitmap) {
        if (src == null || src.isRecycled() || newBitmap == null || newBitmap.isRecycled())
            return;

        int w = src.getWidth() / 2;
        int h = src.getHeight() / 2;

        Canvas canvas = new Canvas(newBitmap);
        // Clears newBitmap first so none of its earlier pixels survive outside the new ring.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(w, h, rect.width() / 2, filterPaint);
        // SRC_OUT erases the first disc wherever the inner disc covers it, which leaves a ring.
        filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawCircle(w, h, reelMinSize / 2 - 1, filterPaint);
        // SRC_IN keeps src pixels only where the ring is opaque.
        filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0f, 0f, filterPaint);
        // Restores the shared filterPaint so other drawing with it is not affected.
        filterPaint.setXfermode(null);
        canvas.setBitmap(null);
    }

    public void drawCassette(Canvas canvas) {

        // Runs once while layoutDirty is false: computes the layout, loads the bitmaps for
        // cassetteInfo and the track, then sets the flag so later frames skip this block.
        if (!layoutDirty) {
            computeLayout();
            loadSizedBitmaps(cassetteInfo);
            loadTrack(cassetteInfo);
            layoutDirty = true;
            // new Handler() binds to the looper of the drawing thread, so GcRunnable runs there
            // 600 ms later.
            new Handler().postDelayed(new GcRunnable(this), 600);
        }

        Canvas viewCanvas = new Canvas(backgroundBuffer);
        viewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        String title = cassetteLabel;

        if (cassetteInfo == null) {
            // Without cassette info only the cassette body is drawn, and the reels, lines and
            // title are skipped.
            viewCanvas.drawBitmap(cassetteBitmap, reelSpacing / 2 + reelStartY - tapeWidth / 2,
                    reelCenterY - tapeHeight / 2, null);
        }
        else if(maxTimeLength != 0) {

            // Reached only with a non-zero track length, which the position ratio below divides
            // by; the angles advance only while the reels are not stopped.
            if (reelState != ReelState.Stop) {

                // Speeds are recomputed only on tick zero. Otherwise the tape bounds are
                // refreshed: since && binds tighter than ||, Rewind refreshes on every other tick,
                // while Play refreshes when tickCount is a multiple of 1, 2, 4 or 8. For example,
                // a 150000 ms track refreshes every fourth tick.
                if (this.tickCount == 0) {
                    long position = getCurrentPosition();
                    if (reelState == ReelState.Rewind) {
                        // Winding turns both reels at a fixed speed: 82 degrees per frame forward,
                        // or -79 backward.
                        float speed = rewindDirection == SeekDirection.Forward ? 82 : -79;
                        rightReelSpeed = speed;
                        leftReelSpeed = speed;
                    } else {
                        // leftPosition maps elapsed time onto designWidth, and each reel gets
                        // rotationRate divided by a term plus 1452. For example, with designWidth
                        // 1000, the start gives divisors 2452 (left) and 1452 (right), so the
                        // right reel turns faster, and the half-way point gives 1952 for both.
                        float leftPosition = designWidth * position / maxTimeLength;
                        leftReelSpeed = rotationRate / nonZero(designWidth - leftPosition + 1452);
                        rightReelSpeed = rotationRate / nonZero(leftPosition + 1452);
                    }
                } else if (this.tickCount % (maxTimeLength < 60 * 1000 ? 1 :
                                maxTimeLength < 120 * 1000 ? 2 :
                                        maxTimeLength < 180 * 1000 ? 4 : 8) == 0 &&
                        reelState == ReelState.Play ||
                        reelState == ReelState.Rewind) {
                    // longer tracks refresh the tape bounds less often
                    setUpTapeBounds(getCurrentPosition());
                }

                this.tickCount++;

                // Wrapping to zero makes the next frame recompute the reel speeds.
                if (this.tickCount == tapeSpeed * 5) this.tickCount = 0;

                this.leftReelAngle += this.leftReelSpeed;

                // One subtraction is enough because a frame adds a single speed step; a negative
                // speed can take the angle below zero, which the rotation accepts as is.
                if (this.leftReelAngle >= 360) {
                    this.leftReelAngle -= 360;
                }

                this.rightReelAngle += this.rightReelSpeed;

                if (this.rightReelAngle >= 360) {
                    this.rightReelAngle -= 360;
                }
            }

            // Drawn at tapeBounds, which setUpTapeBounds maintains; if the bitmap or the bounds is
            // null, the body is left out.
            if (cassetteBitmap != null && tapeBounds != null)
                viewCanvas.drawBitmap(cassetteBitmap, tapeBounds.left, tapeBounds.top, null);

            // The backlight shows only in the full transport mode, with the preference on, while
            // the reels move.
            if (getDrawingType() == CassetteViewMode.CassetteAndTransport &&
                   UserPrefs.isCassetteBacklight() &&
                    (reelState == ReelState.Play || reelState == ReelState.Rewind)) {

                if (backlightDrawable != null)
                    backlightDrawable.draw(viewCanvas);
            }

            if (cassetteInfo.reflection == ReflectionMode.Full ||
                    cassetteInfo.reflection == ReflectionMode.Simple) {
                viewCanvas.drawLines(tapeLinePoints, tapeLinePaint);
            }

            int midY = tapeOffset / 2;

            // Each reel shadow is masked from typeBitmap once, guarded by its own flag; later
            // frames reuse shadowLeft or shadowRight.
            if (!boundsDirty) {
                maskBitmapCircle(typeBitmap, leftReelDrawRect, shadowLeft);
                boundsDirty = true;
            }
            viewCanvas.drawBitmap(shadowLeft, reelStartY - reelLargeSize / 2, leftSpoolBottom, MediaUtils.getPaint());

            if (getDrawingType() == CassetteViewMode.CassetteAndTransport)
                viewCanvas.drawBitmap(bobbinBitmap, leftReelTop, leftSpoolTop, null);

            Bitmap left = reelBitmap;

            // The hub is rotated about its own centre and placed on the reel centre. The tape
            // label is then drawn rotated into leftReel over reelBitmap with dstInMode. Finally
            // the spindle is drawn with the same rotation.
            if (cassetteInfo.isReelToReel) {
                reelMatrix.reset();
                reelMatrix.postRotate(0 - leftReelAngle, midY, midY);
                reelMatrix.postTranslate(reelStartY - midY + 1, reelCenterY - midY + 1);
                viewCanvas.drawBitmap(hubBitmap, reelMatrix, null);
                reelMatrix.reset();
                reelMatrix.postRotate(0 - leftReelAngle, smallHalfWidth, smallHalfWidth);
                Canvas c = new Canvas(leftReel);
                antiAliasPaint.setXfermode(dstInMode);
                c.drawBitmap(reelBitmap, 0, 0, null);
                c.drawBitmap(tapeLabelBitmap, reelMatrix, antiAliasPaint);
                antiAliasPaint.setXfermode(null);
                viewCanvas.drawBitmap(leftReel, leftReelMid, leftSpoolMid, null);
                // The translation is appended after the rotation, so the spindle turns about its
                // own centre and then moves to the reel position.
                reelMatrix.postTranslate(leftReelMid, leftSpoolMid);
                left = spindleLeft;
            }
            else {
                // Cassette mode rotates reelBitmap itself about its centre and moves it to the
                // left reel position.
                reelMatrix.reset();
                reelMatrix.postRotate(0 - leftReelAngle, smallHalfWidth, smallHalfWidth);
                reelMatrix.postTranslate(leftReelMid, leftSpoolMid);
            }

            viewCanvas.drawBitmap(left, reelMatrix, null);

            if (!tapeBoundsDirty) {
                maskBitmapCircle(typeBitmap, rightReelDrawRect, shadowRight);
                tapeBoundsDirty = true;
            }

            viewCanvas.drawBitmap(shadowRight, rightReelBase - reelLargeSize / 2, leftSpoolBottom, MediaUtils.getPaint());

            if (getDrawingType() == CassetteViewMode.CassetteAndTransport)
                viewCanvas.drawBitmap(bobbinBitmap, rightReelTop, leftSpoolTop, null);

            // Mirrors the left reel, using sideLabel where the left side uses reelBitmap, and its
            // own angle, shadow and positions.
            Bitmap right = sideLabel;

            if (cassetteInfo.isReelToReel) {
                reelMatrix.reset();
                reelMatrix.postRotate(0 - rightReelAngle, midY, midY);
                reelMatrix.postTranslate(rightReelBase - midY + 1, reelCenterY - midY + 1);
                viewCanvas.drawBitmap(hubBitmap, reelMatrix, null);
                reelMatrix.reset();
                reelMatrix.postRotate(0 - rightReelAngle, smallHalfWidth, smallHalfWidth);
                Canvas cr = new Canvas(rightReel);
                antiAliasPaint.setXfermode(dstInMode);
                cr.drawBitmap(sideLabel, 0, 0, null);
                cr.drawBitmap(tapeLabelBitmap, reelMatrix, antiAliasPaint);
                antiAliasPaint.setXfermode(null);
                viewCanvas.drawBitmap(rightReel, rightReelMid, leftSpoolMid, null);
                reelMatrix.postTranslate(rightReelMid, leftSpoolMid);
                right = spindleRight;
            }
            else {
                reelMatrix.reset();
                reelMatrix.postRotate(0 - rightReelAngle, smallHalfWidth, smallHalfWidth);
                reelMatrix.postTranslate(rightReelMid, leftSpoolMid);
            }
            viewCanvas.drawBitmap(right, reelMatrix, null);

            // The viewBuffer overlay covers everything drawn so far; only the title is drawn after
            // it.
            viewCanvas.drawBitmap(this.viewBuffer, 0.0f, 0.0f, null);

            if (title != null && !title.trim().isEmpty() && cassetteInfo.getBounds() != null) {

                // The title is measured and fitted only while cachedLabelRect is null. Later
                // frames reuse fittedTitle.
                if (cachedLabelRect == null) {
                    fittedTitle = cassetteLabel;
                    Rect bf = cassetteInfo.getBounds();
                    // The label bounds from cassetteInfo are multiplied by scale to get view
                    // pixels.
                    cachedLabelRect = new Rect((int) (bf.left * scale),
                            (int) (bf.top * scale), (int) (bf.right * scale)
                            , (int) (bf.bottom * scale));
                    cachedTitleBounds = new Rect();

                    plainPaint.getTextBounds(fittedTitle, 0, fittedTitle.length(), cachedTitleBounds);

                    // A title that is too wide is cut in proportion to the width ratio, less two
                    // characters to make room for the ellipsis. For example, 20 characters
                    // measuring 300 px on a 200 px label give stripLength 13, so 11 characters
                    // plus the ellipsis are kept and then remeasured.
                    if (cachedTitleBounds.width() > cachedLabelRect.width()) {
                        int stripLength = (cachedLabelRect.width() * fittedTitle.length())
                                / cachedTitleBounds.width();
                        if (stripLength > 2) {
                            fittedTitle = fittedTitle.substring(0, stripLength - 2)
                                    + "\u2026";
                            plainPaint.getTextBounds(fittedTitle, 0, fittedTitle.length(),
                                    cachedTitleBounds);
                        }
                    }
                }

                // Centred horizontally on the label, with the label's top edge as the text
                // baseline.
                viewCanvas.drawText(fittedTitle, cachedLabelRect.centerX()
                        - (cachedTitleBounds.width() >> 1), cachedLabelRect.top, plainPaint);
            }
        }

        // With measureScale zero the buffer is copied 1:1; otherwise its measured area is
        // stretched to viewWidth by viewHeight.
        if (measureScale == 0)
            canvas.drawBitmap(backgroundBuffer, 0.0f, 0.0f, null);
        else
            canvas.drawBitmap(backgroundBuffer, new Rect(0, 0, measuredWidth, measuredHeight),
                    new Rect(0, 0, viewWidth, viewHeight), MediaUtils.getPaint());

        viewCanvas.setBitmap(null);
    }

    @Override
    public void dispose() {
        try {
            // An exception while the superclass releases its resources is logged, not rethrown.
            super.dispose();
        } catch (Exception e) {
            Logger.logError("CassetteView", e);
        }
    }

    @Override
    public boolean handleTouch(MotionEvent motion) {
        // Always returns true without acting on the event.
        return true;
    }

    /**
     * Draws the next frame; a tape paused while the page was away turns on again.
     */
    public void updateFrame() {
        if (isPaused())
            resume();
        invalidate();
    }

    /**
     * Restarts the frame count, so the next frame recalculates the reel speeds.
     */
    public void resetFrame() {
        tickCount = 0;
        invalidate();
    }
}
