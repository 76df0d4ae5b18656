/*
 * Draws a themed volume knob. loadBitmaps decodes the artwork for the current ColorScheme.
 * prepareLayout sizes the draw rectangle, a scaled level track and an offscreen buffer.
 * drawContent composes background, level, foreground, dots and pointer into that buffer and then
 * copies it to the view. onDraw runs prepareLayout only on the first frame, and prepareLayout
 * reads backgroundBitmap and trackBitmap for three themes, so loadBitmaps must have run before.
 */
package com.syterel.compactcassetteplayer.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import app.music.util.MediaUtils;
import app.prefs.UserPrefs;
import app.style.ColorScheme;
import app.core.views.controls.KnobView;
import app.util.Logger;
import app.util.settings.Settings;

import com.syterel.compactcassetteplayer.mod.R;

public class VolumeView extends KnobView {

    /**
     * Size of the scaled level track; set by prepareLayout for the themes that have a track and
     * passed to drawLevel.
     */
    public int scaledWidth, scaledHeight;

    public VolumeView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public VolumeView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public VolumeView(Context context) {
        super(context);
    }

    @Override
    public void prepareLayout() {
        // Rebuilt from viewWidth and viewHeight; since onDraw calls this only once, a later size
        // change is not picked up there.
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        drawRect.set(0,0,viewWidth, viewHeight);
        knobSize = (int)(drawRect.width() * 0.3);
        int x = (int)drawRect.centerX() - (knobSize / 2);

        // The track is scaled by the ratio of view width to background width, then adjusted by
        // fixed pixel offsets per theme. For example, a 300 px view over a 200 px background gives
        // 1.5, so a 100 x 40 track becomes 148 x 63 here and 153 x 61 for BeigeBlue.
        if (UserPrefs.getTheme() == ColorScheme.DarkOrange ||
                UserPrefs.getTheme() == ColorScheme.CarbonUltraviolet) {
            float scale = viewWidth / (float)backgroundBitmap.getWidth();
            scaledWidth = (int)(trackBitmap.getWidth() * scale) - 2;
            scaledHeight = (int)(trackBitmap.getHeight() * scale) + 3;
            MediaUtils.recycleBitmap(scaledTrackBitmap);
            scaledTrackBitmap = Bitmap.createScaledBitmap(trackBitmap, scaledWidth, scaledHeight,false);
        }
        else if (UserPrefs.getTheme() == ColorScheme.BeigeBlue) {
            float scale = viewWidth / (float)backgroundBitmap.getWidth();
            scaledWidth = (int)(trackBitmap.getWidth() * scale) + 3;
            scaledHeight = (int)(trackBitmap.getHeight() * scale) + 1;
            MediaUtils.recycleBitmap(scaledTrackBitmap);
            scaledTrackBitmap = Bitmap.createScaledBitmap(trackBitmap, scaledWidth, scaledHeight,false);
        }
        MediaUtils.recycleBitmap(buffer);
        // Matches the view size because drawContent copies the buffer at (0, 0) without scaling.
        buffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void loadBitmaps() {
        Resources rg = getResources();
        // Each theme loads only what its drawing path uses: GrayScarlet and CarbonNeon get dot
        // bitmaps but no background or track. CarbonNeon and CarbonUltraviolet reuse the
        // pointer-off image of the DarkOrange branch. A theme not listed loads nothing.
        if (UserPrefs.getTheme() == ColorScheme.BeigeBlue) {
            backgroundBitmap = BitmapFactory.decodeResource(rg, R.drawable.xb_volume_background);
            foregroundBitmap = BitmapFactory.decodeResource(rg, R.drawable.xb_volume_foreground);
            pointerBitmap = BitmapFactory.decodeResource(rg, R.drawable.xb_volume_pointer);
            pointerOffBitmap = BitmapFactory.decodeResource(rg, R.drawable.xb_volume_pointer_off);
            trackBitmap = BitmapFactory.decodeResource(rg, R.drawable.xb_volume_track);
        }
        else if (UserPrefs.getTheme() == ColorScheme.DarkOrange) {
            backgroundBitmap = BitmapFactory.decodeResource(rg, R.drawable.xd_volume_background);
            foregroundBitmap = BitmapFactory.decodeResource(rg, R.drawable.xd_volume_foreground);
            pointerBitmap = BitmapFactory.decodeResource(rg, R.drawable.xd_volume_pointer);
            pointerOffBitmap = BitmapFactory.decodeResource(rg, R.drawable.xd_volume_pointer_off);
            trackBitmap = BitmapFactory.decodeResource(rg, R.drawable.xd_volume_track);
        }
        else if (UserPrefs.getTheme() == ColorScheme.CarbonNeon) {
            foregroundBitmap = BitmapFactory.decodeResource(rg, R.drawable.xc_volume_foreground);
            pointerBitmap = BitmapFactory.decodeResource(rg, R.drawable.xc_volume_pointer);
            pointerOffBitmap = BitmapFactory.decodeResource(rg, R.drawable.xd_volume_pointer_off);
            dotOnBitmap = BitmapFactory.decodeResource(rg, R.drawable.xc_volume_dot_on);
            dotOffBitmap = BitmapFactory.decodeResource(rg, R.drawable.xc_volume_dot_off);
        }
        else if (UserPrefs.getTheme() == ColorScheme.CarbonUltraviolet) {
            backgroundBitmap = BitmapFactory.decodeResource(rg, R.drawable.xu_volume_background);
            foregroundBitmap = BitmapFactory.decodeResource(rg, R.drawable.xu_volume_foreground);
            pointerBitmap = BitmapFactory.decodeResource(rg, R.drawable.xu_volume_pointer);
            pointerOffBitmap = BitmapFactory.decodeResource(rg, R.drawable.xd_volume_pointer_off);
            trackBitmap = BitmapFactory.decodeResource(rg, R.drawable.xu_volume_track);
        }
        else if (UserPrefs.getTheme() == ColorScheme.GrayScarlet) {
            foregroundBitmap = BitmapFactory.decodeResource(rg, R.drawable.xg_volume_foreground);
            pointerBitmap = BitmapFactory.decodeResource(rg, R.drawable.xg_volume_pointer);
            pointerOffBitmap = BitmapFactory.decodeResource(rg, R.drawable.xg_volume_pointer_off);
            dotOnBitmap = BitmapFactory.decodeResource(rg, R.drawable.xg_volume_dot_on);
            dotOffBitmap = BitmapFactory.decodeResource(rg, R.drawable.xg_volume_dot_off);
        }
}

    @Override
    public void drawContent(Canvas canvas) {

        // Maps volume from 0..1 onto a 300-degree sweep: 0 gives -150, 0.5 gives 0 and 1 gives 150
        // degrees.
        angle = -150 + (300 * volume);

        // Parts are composed in the cleared buffer and reach the view in a single draw at the end.
        Canvas viewCanvas = new Canvas(buffer);
        viewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        if (UserPrefs.getTheme() == ColorScheme.DarkOrange ||
                UserPrefs.getTheme() == ColorScheme.CarbonUltraviolet ||
                UserPrefs.getTheme() == ColorScheme.BeigeBlue) {
            viewCanvas.drawBitmap(backgroundBitmap, null, drawRect, null);
            // The last argument is true for DarkOrange and CarbonUltraviolet and false for
            // BeigeBlue.
            drawLevel(viewCanvas, angle, scaledWidth, scaledHeight, Settings.getVolume(), UserPrefs.getTheme() == ColorScheme.DarkOrange ||
                    UserPrefs.getTheme() == ColorScheme.CarbonUltraviolet);
        }

        viewCanvas.drawBitmap(foregroundBitmap, null, drawRect, MediaUtils.getPaint());

        if (UserPrefs.getTheme() == ColorScheme.GrayScarlet)
            drawDots(viewCanvas, angle, Settings.getVolume());
        else if (UserPrefs.getTheme() == ColorScheme.CarbonNeon)
            drawNeonDots(viewCanvas, angle, Settings.getVolume(), true);
        // The pointer is drawn last in every theme, over the foreground and dots;
        // CarbonUltraviolet passes 0.23 as the last argument and every other theme passes 0.28.
        drawPointer(viewCanvas, angle, Settings.getVolume(),
                UserPrefs.getTheme() == ColorScheme.CarbonUltraviolet ? 0.23f : 0.28f);

        canvas.drawBitmap(buffer, 0,0, null);
        viewCanvas.setBitmap(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An exception during layout or drawing is logged, so it does not leave onDraw.
        try {

            if (!initialized) {
                prepareLayout();
                initialized = true;
            }

            drawContent(canvas);

        } catch (Exception e) {
            Logger.logError("VolumeView", e);
        }
    }
}
