/*
 * Draws a stereo LED VU display as two vertical bars side by side, each a column of overlapping
 * LED images lit bottom-up in green, orange and red. setMeterSize fits the bars into the view and
 * derives LED positions from a 162x658 base. unfreeze needs those values and the context from
 * initialize; it loads the scaled LED images and pre-renders an on and an off bar composite. draw
 * blits the matching composite at both bar positions, adds lit LEDs only when the display is on,
 * then draws the theme border.
 */
package app.ui.vumeter3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.support.AppUtils;
import app.style.DisplaySkin;
import app.style.Side;
import app.ui.vumeter.ValueProvider;
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.VuMeterRenderer;
import app.music.util.MediaUtils;

import com.syterel.compactcassetteplayer.mod.R;

@SuppressWarnings("deprecation")
public class LedVuMeter implements VuMeterRenderer {
    public Context context;

    public int width;
    public int height;

    public int ledWidth;
    public int ledHeight;
    public int ledMargin;
    
    public int leftX;
    public int rightX;
    public int leftTopY;
    public int rightTopY;
    public int ledImageWidth;
    public int ledImageHeight;
    public int ledStep;
    /**
     * LED column x for each bar, 42 base units in from the bar's left edge. ledBottomY is the top
     * of the lowest LED, 94 units above the bar bottom.
     */
    public int leftLedX;
    public int rightLedX;
    public int ledBottomY;

    /**
     * Indexes 0 to 3 hold the green, orange, red and off images, by resource name.
     */
    public Bitmap[] ledBitmaps;
    /**
     * View-sized bitmaps holding one bar rendered at their origin. The off composite already
     * contains every LED in its off image, so draw adds nothing to it.
     */
    public Bitmap onCompositeBitmap;
    public Bitmap offCompositeBitmap;
    public Drawable borderDrawable;

    @Override
    public void draw(Canvas canvas, ValueProvider valueProvider, boolean isDisplayOn) {
        canvas.drawBitmap(isDisplayOn ? onCompositeBitmap : offCompositeBitmap, leftX, leftTopY, null);
        canvas.drawBitmap(isDisplayOn ? onCompositeBitmap : offCompositeBitmap, rightX, rightTopY, null);

        if (isDisplayOn) {
            drawLeds(canvas, Side.Left, isDisplayOn, ((VuLevels)valueProvider).left);
            drawLeds(canvas, Side.Right, isDisplayOn, ((VuLevels)valueProvider).right);
        }

        // draw border
        borderDrawable.setBounds(leftX, leftTopY, leftX + ledWidth, leftTopY + ledHeight);
        borderDrawable.draw(canvas);
        
        borderDrawable.setBounds(rightX, rightTopY, rightX + ledWidth, rightTopY + ledHeight);
        borderDrawable.draw(canvas);
    }

    /**
     * Leaves ledBitmaps null so a second call skips the loop. unfreeze must run again before draw.
     */
    public final void recycleBitmaps() {
        if (ledBitmaps != null) {
            for (int i = 0; i < ledBitmaps.length; i++)
                MediaUtils.recycleBitmap(ledBitmaps[i]);
            ledBitmaps = null;
        }

        MediaUtils.recycleBitmap(onCompositeBitmap);
        MediaUtils.recycleBitmap(offCompositeBitmap);
        borderDrawable = null;
    }
    
    @Override
    public void setMeterSize(int width, int height, double scale) {
        this.width = width;
        this.height = height;

        // original vu base size: 162x658
        final int vuWidth = 162, vuHeight = 658;
        final int margin = 16;

        // Fit to height first, leaving 8 pixels; the width and margin follow the 658-unit base
        // height.
        ledHeight = this.height - 8;
        double scaleY = (double)ledHeight / (double)vuHeight;
        ledWidth = (int)(scaleY * (double)vuWidth);
        ledMargin = (int)((double)margin * scaleY);

        // adjust on width...
        if ((2 * ledWidth) + ledMargin > this.width) {
            ledWidth = (this.width - ledMargin) / 2;
            scaleY = (double)ledWidth / (double)vuWidth;
            ledHeight = (int)((double)vuHeight * scaleY);
        }

        // recalculate after adjusting for width
        ledMargin = (int)((double)margin * scaleY);
        
        leftX = (this.width - ((2 * ledWidth) + ledMargin)) / 2;
        rightX = leftX + ledWidth + ledMargin;
        leftTopY = (height - ledHeight) / 2;
        rightTopY = leftTopY;
        
        leftLedX = leftX + (int)(42 * scaleY);
        rightLedX = rightX + (int)(42 * scaleY);
        ledBottomY = (leftTopY + ledHeight) - (int)(94 * scaleY);
        
        // LEDs are 57 base units tall but step only 35, so neighbouring images overlap by 22
        // units.
        ledImageWidth = (int)(81 * scaleY);
        ledImageHeight = (int)(57 * scaleY);
        ledStep = (int)(35 * scaleY);
    }

    @Override
    public void initialize(Context context, DisplaySkin skin) {
        this.context = context;
    }
    
    /**
     * Needs ledBitmaps loaded first, since drawLeds reads index 3. The foreground is drawn after
     * the LEDs so it covers them.
     */
    public final void renderBackground(
        Resources res,
        Canvas canvas,
        int background,
        int foreground
    ) {
        Bitmap backgroundImage = BitmapFactory.decodeResource(res, background);
        canvas.drawBitmap(backgroundImage, null, new Rect(0, 0, ledWidth, ledHeight), null);
        backgroundImage.recycle();
        
        // paint vumeter outlines in off state
        drawLeds(canvas, Side.Left, false, 127);
        Bitmap foregroundImage = BitmapFactory.decodeResource(res, foreground);
        canvas.drawBitmap(
                foregroundImage,
                null,
                new Rect(0, 0, ledWidth, ledHeight),
                MediaUtils.getPaint());
        foregroundImage.recycle();
    }
    
    @Override
    public void unfreeze() {
        Resources res = context.getResources();

        // led bitmaps
        recycleBitmaps();
        // createScaledBitmap can return its source when the size already matches, so the source is
        // recycled only when a new bitmap came back.
        ledBitmaps = new Bitmap[4];
        Bitmap green = BitmapFactory.decodeResource(res, R.drawable.vu_adl400_green);
        ledBitmaps[0] = Bitmap.createScaledBitmap(green, ledImageWidth, ledImageHeight, false);
        if (green != ledBitmaps[0])
            green.recycle();
        Bitmap orange = BitmapFactory.decodeResource(res, R.drawable.vu_adl400_orange);
        ledBitmaps[1] = Bitmap.createScaledBitmap(orange, ledImageWidth, ledImageHeight, false);
        if (orange != ledBitmaps[1])
            orange.recycle();
        Bitmap red = BitmapFactory.decodeResource(res, R.drawable.vu_adl400_red);
        ledBitmaps[2] = Bitmap.createScaledBitmap(red, ledImageWidth, ledImageHeight, false);
        if (red != ledBitmaps[2])
            red.recycle();
        Bitmap off = BitmapFactory.decodeResource(res, R.drawable.vu_adl400_off);
        ledBitmaps[3] = Bitmap.createScaledBitmap(off, ledImageWidth, ledImageHeight, false);
        if (off != ledBitmaps[3])
            off.recycle();

        // on state background
        onCompositeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(onCompositeBitmap);
        renderBackground(
            res,
            canvas,
            R.drawable.vu_led_v_background,
            R.drawable.vu_adl400_v_foreground_on);
        canvas.setBitmap(null);
        
        // off state background
        offCompositeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(offCompositeBitmap);
        renderBackground(
            res,
            canvas,
            R.drawable.vu_led_v_background,
            R.drawable.vu_adl400_v_foreground_off);
        canvas.setBitmap(null);

        // theme drawable
        borderDrawable = MediaUtils.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
    }

    public final void drawLeds(Canvas canvas, Side side, boolean onState, int value) {
        // Each loop steps up before drawing, so starting one step low puts the first LED at
        // ledBottomY.
        int topY = ledBottomY + ledStep;
        int ledCount = AppUtils.floatToByte(AppUtils.toLogScale(AppUtils.byteToFloat(value))) / 8;
        int x = (side == Side.Left) ? leftLedX : rightLedX;
        // Off-state drawing targets a composite whose origin is the bar's top-left, so view
        // offsets are removed.
        if (!onState) {
            x -= leftX;
            topY -= leftTopY;
        }
        
        // In the on state, the lowest ten positions use image 0, the next three image 1 and the
        // top image 2; the off state uses image 3 for all.
        int stop = Math.min(ledCount, 10);
        for (int idx = 0; idx < stop; idx++) {
            topY -= ledStep;
            canvas.drawBitmap(
                ledBitmaps[onState ? 0 : 3],
                x, topY,
                null);
        }
        stop = Math.min(ledCount, 13);
        for (int idx = 10; idx < stop; idx++) {
            topY -= ledStep;
            canvas.drawBitmap(
                ledBitmaps[onState ? 1 : 3],
                x, topY,
                null);
        }
        stop = Math.min(ledCount, 16);
        // This loop includes stop. A ledCount of 12 draws 10 green and 2 orange, 13 adds one red,
        // and 16 or more draws 4 red.
        for (int idx = 13; idx <= stop; idx++) {
            topY -= ledStep;
            canvas.drawBitmap(
                ledBitmaps[onState ? 2 : 3],
                x, topY,
                null);
        }
    }

    @Override
    public void dispose() {
        recycleBitmaps();
    }
}
