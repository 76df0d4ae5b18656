/*
 * Draws a stereo analog VU display as two needle meters stacked vertically, left channel above
 * right, with a row of two clip lamps and a +5dB label between them. initialize stores the context
 * and skin. setMeterSize then fits the faces into the view and computes the pivot and offsets.
 * unfreeze builds the paints, skin bitmaps, theme drawables and label position, and draw reads all
 * of these fields each frame. Each needle is clipped to its face by a segment intersection before
 * it is drawn, and dispose releases the bitmaps and drawables.
 */
package app.ui.vumeter3;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.support.AppUtils;
import app.style.DisplaySkin;
import app.ui.vumeter.ValueProvider;
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.VuMeterRenderer;
import app.music.util.MediaUtils;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.mod.R;

@SuppressWarnings("deprecation")
public class AnalogVuMeter implements VuMeterRenderer {
    public Paint textPaint;
    public Paint strokePaint;
    
    public Bitmap offBitmap;
    public Bitmap onBitmap;
    public Drawable clipOffDrawable;
    public Drawable clipOnDrawable;
    public Drawable borderDrawable;
    
    public int dbLabelX;
    public int dbLabelY;
    
    /**
     * View size as passed to setMeterSize. The +5dB label is centred on it, while the faces use
     * meterWidth and faceHeight, which may be smaller after fitting to height.
     */
    public int width;
    public int height;
    public int clipSize;
    public int clipMargin;
    public int meterWidth;
    public int faceHeight;
    
    /**
     * Top-left corners of the upper face (left channel) and the lower face (right channel). Both
     * share one x, and the lower face starts clipSize plus two clipMargin below the upper face's
     * bottom.
     */
    public int leftFaceX;
    public int faceTopY;
    
    /**
     * Needle pivot relative to a face's top-left corner: horizontally centred and 300 base units
     * down, which is 75 units below the 225-unit face and so outside it.
     */
    public int pivotX;
    public int pivotY;
    
    public int rightFaceX;
    public int rightFaceY;
    
    public Context context;
    public DisplaySkin style;
       
    @Override
    public void draw(Canvas canvas, ValueProvider valueProvider, boolean isDisplayOn) {
        // The stroke colour is chosen per skin here because drawNeedle below paints with
        // strokePaint and does not set a colour itself.
        if (!isDisplayOn) {
            int needleColor;
            if (style == DisplaySkin.AnalogWhite)
                needleColor = R.color.darkGray;
            else if (style == DisplaySkin.AnalogM508)
                needleColor = R.color.bordeaux;
            else
                needleColor = R.color.creamLight;
            strokePaint.setColor(context.getResources().getColor(needleColor));
            canvas.drawBitmap(offBitmap, leftFaceX, faceTopY, null);
            canvas.drawBitmap(offBitmap, rightFaceX, rightFaceY, null);
        }
        else {
            int needleColor;
            if (style == DisplaySkin.AnalogWhite)
                needleColor = R.color.black;
            else if (style == DisplaySkin.AnalogM508)
                needleColor = R.color.red;
            else
                needleColor = R.color.white;
            strokePaint.setColor(context.getResources().getColor(needleColor));
            canvas.drawBitmap(onBitmap, leftFaceX, faceTopY, null);
            canvas.drawBitmap(onBitmap, rightFaceX, rightFaceY, null);
        }
                 
        // valueProvider must be a VuLevels. Needles are drawn after the backgrounds so they paint
        // over them, and faceHeight is passed as the clip row, so each needle starts where it
        // crosses the face bottom.
        drawNeedle(canvas, ((VuLevels)valueProvider).left, leftFaceX, faceTopY, faceHeight);
        drawNeedle(canvas, ((VuLevels)valueProvider).right, rightFaceX, rightFaceY, faceHeight);
        
        // The view centre, where unfreeze places this label, is also the middle of the clip row,
        // because the stack of faces is centred vertically.
        canvas.drawText("+5dB", dbLabelX, dbLabelY, textPaint);
        
        // The left lamp is inset one clipSize from the face's left edge, and the right lamp one
        // clipSize from its right edge.
        int clipTopY = faceTopY + faceHeight + clipMargin;
        drawClipIndicator(canvas, leftFaceX + clipSize, clipTopY, ((VuLevels)valueProvider).left);
        drawClipIndicator(canvas, leftFaceX + meterWidth - (clipSize * 2), clipTopY, ((VuLevels)valueProvider).right);
        
        Rect textSizeBounds = new Rect();
        String leftChannel = "LEFT CHANNEL";
        textPaint.getTextBounds(leftChannel, 0, leftChannel.length(), textSizeBounds);
        // Centred over the upper face, with its baseline half a text height plus 2 pixels above
        // the face top. The lower label goes under the lower face, so the two labels bracket the
        // stack.
        canvas.drawText(leftChannel, leftFaceX + (meterWidth - textSizeBounds.width()) / 2, faceTopY - (textSizeBounds.height() / 2) - 2, textPaint);
        
        String rightChannel = "RIGHT CHANNEL";
        textPaint.getTextBounds(rightChannel, 0, rightChannel.length(), textSizeBounds);
        canvas.drawText(rightChannel, rightFaceX + (meterWidth - textSizeBounds.width()) / 2, rightFaceY + faceHeight + textSizeBounds.height() + 6, textPaint);

        // Borders are drawn last so they frame both the face images and the needle lines.
        borderDrawable.setBounds(leftFaceX, faceTopY, leftFaceX + meterWidth, faceTopY + faceHeight);
        borderDrawable.draw(canvas);
        
        borderDrawable.setBounds(rightFaceX, rightFaceY, rightFaceX + meterWidth, rightFaceY + faceHeight);
        borderDrawable.draw(canvas);
    }

    @Override
    public void dispose() {
        // After this, unfreeze must run again before draw, since draw dereferences the drawables
        // cleared here.
        MediaUtils.recycleBitmap(onBitmap);
        MediaUtils.recycleBitmap(offBitmap);

        clipOnDrawable = null;
        clipOffDrawable = null;
        borderDrawable = null;
    }
    
    @Override
    public void unfreeze() {
        // Needs meterWidth and faceHeight from setMeterSize to size the face bitmaps, and context
        // from initialize.
        Resources res = context.getResources();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        
        textPaint = new Paint();
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.vumeter_clip_font_size));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setColor(AppUtils.textColorSecondary);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        
        // Releases the previous bitmaps before decoding, so a repeat call, for example after a
        // resize, swaps in images of the new size.
        MediaUtils.recycleBitmap(onBitmap);
        MediaUtils.recycleBitmap(offBitmap);
        clipOnDrawable = null;
        clipOffDrawable = null;
        borderDrawable = null;
        
        if (style == DisplaySkin.AnalogWhite) {
            offBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_nak1000ii_background_off, meterWidth, faceHeight);
            onBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_nak1000ii_background_on, meterWidth, faceHeight);
            strokePaint.setStrokeWidth(densityScale(1));
        }
        else if (style == DisplaySkin.AnalogDark) {
            offBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_ad_background_off, meterWidth, faceHeight);
            onBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_ad_background_on, meterWidth, faceHeight);
            strokePaint.setStrokeWidth(densityScale(1.5f));
        }
        else if (style == DisplaySkin.AnalogBlue) {
            offBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_5020_background_off, meterWidth, faceHeight);
            onBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_5020_background_on, meterWidth, faceHeight);
            strokePaint.setStrokeWidth(densityScale(1.25f));
        }
        else if (style == DisplaySkin.AnalogM508) {
            offBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_e550_background_off, meterWidth, faceHeight);
            onBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_e550_background_on, meterWidth, faceHeight);
            strokePaint.setStrokeWidth(densityScale(1.1f));
        }
        else if (style == DisplaySkin.AnalogF77M) {
            offBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_f77m_background_off, meterWidth, faceHeight);
            onBitmap = MediaUtils.decodeScaledResource(res, R.drawable.vu_f77m_background_on, meterWidth, faceHeight);
            strokePaint.setStrokeWidth(densityScale(1.25f));
        }
        
        // Attributes are read in this order, so indexes 0, 1 and 2 map to clip off, clip on and
        // border.
        final int attrs[] = {R.attr.attrVUClipOff, R.attr.attrVUClipOn, R.attr.attrVUBorder};
        TypedArray drawables = context.getTheme().obtainStyledAttributes(attrs);
        clipOffDrawable = drawables.getDrawable(0);
        clipOnDrawable = drawables.getDrawable(1);
        borderDrawable = drawables.getDrawable(2);
        drawables.recycle();
        
        Rect bounds = new Rect();
        String dbText = "+5dB";
        textPaint.getTextBounds(dbText, 0, dbText.length(), bounds);
        // Dividing the text height by 2.4 rather than 2 puts the baseline a bit less than half a
        // text height below the centre. For example, a 24-pixel bound gives an offset of 10.
        dbLabelX = width / 2 - bounds.width() / 2;
        dbLabelY = height / 2 + (int)((double)bounds.height() / 2.4);
    }
    
    // scales a stroke width by a factor chosen from the screen density
    public final int densityScale(float n) {
        App app = App.instance;
        float density = app.getResources().getDisplayMetrics().density;
        // The default of 3 covers densities above 1.5 up to 2. Below that, densities up to 0.75
        // map to 1, up to 1 map to 1.5 and up to 1.5 map to 2. Above 2, densities up to 3 map to 4
        // and higher ones to 5.
        float factor = 3.0f;
        if (density <= 0.75)
            factor = 1.0f;
        else if (density <= 1)
            factor = 1.5f;
        else if (density <= 1.5)
            factor = 2.0f;
        else if (density > 2)
            factor = density <= 3 ? 4.0f : 5.0f;
        // The product is truncated: density 2.0 with n 1.25 gives 3.75, returned as 3.
        return (int)(factor * n);
    }

    @Override
    public void setMeterSize(int width, int height, double scale) {
        this.width = width;
        this.height = height;
        
        // original vu base size: 450x225
        final int vuWidth = 450;
        final int vuHeight = 225;
        final int clipWidth = 78;
        final int margin = 16;
        
        // First fit to width: the face spans the full view width and everything else scales by
        // width/450, so faceHeight is half the width.
        meterWidth = this.width;
        double scaleX = (double)meterWidth / (double)vuWidth;
        faceHeight = (int)((double)vuHeight * scaleX);
        clipSize = (int)((double)clipWidth * scaleX);
        clipMargin = (int)((double)margin * scaleX);

        // adjust for height if width could not be obeyed
        if (faceHeight * 2 + clipSize + clipMargin * 2 > this.height) {
            faceHeight = (this.height - clipSize - clipMargin * 2) / 2;
            scaleX = (double)faceHeight / (double)vuHeight;
            meterWidth = (int)((double)vuWidth * scaleX);
        }

        // recalculate after adjusting for height
        clipMargin = (int)((double)margin * scaleX);
        clipSize = (int)((double)clipWidth * scaleX);
        
        // Continuing the example, clipMargin becomes 20 and clipSize 100, so the stack is 720 high
        // and the pivot lands at (290, 386).
        pivotX = (int)((double)(vuWidth / 2) * scaleX);
        pivotY = (int)((double)300 * scaleX);
        
        // Centre horizontally; in the example, leftFaceX is (900-580)/2 = 160, faceTopY is
        // (800-720)/2 = 40 and the lower face starts at 40+290+100+40 = 470.
        leftFaceX = (this.width - meterWidth) / 2;
        rightFaceX = leftFaceX;
        
        faceTopY = (this.height - (faceHeight * 2 + clipMargin * 2 + clipSize)) / 2;
        rightFaceY = faceTopY + faceHeight + clipSize + clipMargin * 2; 
    }
    
    @Override
    public void initialize(Context context, DisplaySkin skin) {
        // Only stores references; nothing is sized or loaded until setMeterSize and unfreeze run.
        this.context = context;
        style = skin;
    }

    public final void drawClipIndicator(Canvas canvas, int left, int top, byte value) {
        // draw db indicator
        if (value >= 100) {
            clipOnDrawable.setBounds(left, top, left + clipSize, top + clipSize);
            clipOnDrawable.draw(canvas);
        }
        else {
            clipOffDrawable.setBounds(left, top, left + clipSize, top + clipSize);
            clipOffDrawable.draw(canvas);
        }
    }

    public final void drawNeedle(Canvas canvas, int value, int offsetX, int offsetY, int verticalClip) {
        // A scaled level s becomes s*90-45 degrees, then turns a further -90 degrees, because
        // screen y grows downward. So s 0.5 points straight up, s 0 tilts 45 degrees left and s 1
        // tilts 45 degrees right.
        double currentAngle = Math.toRadians((AppUtils.toLogScale(AppUtils.byteToFloat(value)) * 90) - 45);
        currentAngle -= Math.PI / 2;
        // The needle reaches 1.2 face heights from a pivot below the face. At scale 1, the pivot
        // is (225,300), the length is 270 and an upright tip sits at (225,30).
        double lineLen = (int)((float)faceHeight * 1.2);
        Point pivot = new Point(pivotX, pivotY);
        Point dial = new Point(pivotX + (int)(Math.cos(currentAngle) * lineLen), pivotY + (int)((Math.sin(currentAngle) * lineLen)));

        Point vec1 = new Point();
        vec1.x = dial.x - pivot.x;
        vec1.y = dial.y - pivot.y;

        // The clip segment runs along the face's last pixel row, across the full meter width.
        Point clip1 = new Point(0, verticalClip - 1); 
        Point clip2 = new Point(meterWidth, verticalClip - 1);
        
        Point vec2 = new Point();
        vec2.x = clip2.x - clip1.x;
        vec2.y = clip2.y - clip1.y;
        
        // Each line is written as a*x + b*y + d = 0, with (a, b) normal to it, so plugging a point
        // in gives a signed side.
        float a1 = -vec1.y;
        float b1 = +vec1.x;
        float d1 = -(a1 * pivot.x + b1 * pivot.y);
        float a2 = -vec2.y;
        float b2 = +vec2.x;
        float d2 = -(a2 * clip1.x + b2 * clip1.y);
        float seg1_line2_start = a2 * pivot.x + b2 * pivot.y + d2;
        float seg1_line2_end = a2 * dial.x + b2 * dial.y + d2;
        float seg2_line1_start = a1 * clip1.x + b1 * clip1.y + d1;
        float seg2_line1_end = a1 * clip2.x + b1 * clip2.y + d1;
        
        // Drawing goes ahead only if each segment's endpoints lie strictly on opposite sides of
        // the other's line. A needle that touches or misses the face bottom is left out for this
        // frame.
        if (seg1_line2_start * seg1_line2_end >= 0 || seg2_line1_start * seg2_line1_end >= 0)
            return;
        
        // u is the fraction along pivot-to-tip where the sign changes. For the upright example,
        // the side values are 450*76 and -450*194, so u = 76/270 and y = 300-76 = 224, the clip
        // row.
        float u = seg1_line2_start / (seg1_line2_start - seg1_line2_end);
        Point intersection = new Point((int)(u * vec1.x + pivot.x), (int)(u * vec1.y + pivot.y));

        // Only the part from the face bottom to the tip is drawn, shifted by the face's top-left
        // corner.
        canvas.drawLine(
            (float)(intersection.x + offsetX),
            (float)(intersection.y + offsetY),
            (float)(dial.x + offsetX),
            (float)(dial.y + offsetY),
            strokePaint);
    }
}
