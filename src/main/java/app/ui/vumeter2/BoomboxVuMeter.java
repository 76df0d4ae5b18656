/*
 * Draws a stereo LED bar meter from prebuilt bitmaps: unfreeze renders full-size on and off
 * faceplates with every unlit segment baked in, plus sixteen color steps blending the cyan segment
 * toward the purple one. draw copies a faceplate and, only while playing, stamps lit segments over
 * the unlit ones for each channel before framing the view with the theme border. setMeterSize must
 * precede unfreeze, which needs its geometry, and unfreeze must precede draw; dispose releases
 * what unfreeze created.
 */
package app.ui.vumeter2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.music.util.MediaUtils;
import app.style.DisplaySkin;
import app.support.AppUtils;
import app.ui.vumeter.ValueProvider;
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.VuMeterRenderer;

import com.syterel.compactcassetteplayer.mod.R;

public class BoomboxVuMeter implements VuMeterRenderer {

	public Context context;
	public Bitmap foregroundOn;
	public Bitmap foregroundOff;
	public Drawable borderDrawable;

	public int width;
	public int height;
	public int segmentWidth;
	public int segmentHeight;
	public int ledStartX;
	public int leftLedY;
	public int rightLedY;
	public int ledSpacing;
	
	public Bitmap[] ledBitmaps;
	
	@Override
	public void initialize(Context context, DisplaySkin skin) {
		this.context = context;
	}
	
	@Override
	public void setMeterSize(int width, int height, double ratio) {
		this.width = width;
		this.height = height;
		
		segmentWidth = (int)(32 * ratio);
		segmentHeight = (int)(74 * ratio);
		ledStartX = (int)(77 * ratio);
		leftLedY = (int)(28 * ratio);
		rightLedY = (int)(124 * ratio);
		ledSpacing = (int)(16 * ratio);
	}
	
	@Override
	public void unfreeze() {
		Resources resources = context.getResources();
		
		releaseBitmaps();
		
		Canvas canvas;
		
		// Create the VU view's foreground when power is on
		foregroundOn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(foregroundOn);
		renderFaceplate(resources, canvas, R.drawable.vu_led_background, R.drawable.vu_boombox_foreground_on);
		canvas.setBitmap(null);
		
		// Create the VU view's foreground when power is off
		foregroundOff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(foregroundOff);
		renderFaceplate(resources, canvas, R.drawable.vu_led_background, R.drawable.vu_boombox_foreground_off);
		canvas.setBitmap(null);
		
		// Generate each LED color based on the bitmap matching its intensity
		ledBitmaps = new Bitmap[16];
		
		Bitmap source = BitmapFactory.decodeResource(resources, R.drawable.vu_boombox_cyan);
		ledBitmaps[0] = Bitmap.createScaledBitmap(source, segmentWidth, segmentHeight, false);
		// Steps 0 to 3 share one bitmap object, so the lowest four color steps are plain cyan.
		ledBitmaps[1] = ledBitmaps[0];
		ledBitmaps[2] = ledBitmaps[0];
		ledBitmaps[3] = ledBitmaps[0];
		// createScaledBitmap can return its source when the size already matches; recycling it
		// then would destroy the stored bitmap, hence the identity check.
		if(source != ledBitmaps[0]) source.recycle();

		source = BitmapFactory.decodeResource(resources, R.drawable.vu_boombox_purple);
		Bitmap overlay = Bitmap.createScaledBitmap(source, segmentWidth, segmentHeight, false);
		if(source != overlay) source.recycle();
		
		for(int i = 4; i < ledBitmaps.length; i++) {
			Bitmap baseBitmap = ledBitmaps[0];
			// The blend weight grows linearly over the twelve remaining steps: i 4 gives 0, i 10
			// gives 127, i 15 gives 233; the base is drawn at 255 minus half that, so step 15 is
			// cyan at 139 under purple at 233.
			int alpha = (i - 4) * 255 / (ledBitmaps.length - 4);
			
			Bitmap bitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
			canvas = new Canvas(bitmap);
			
			Paint paint = new Paint();
			paint.setAlpha(255 - (alpha / 2));
			canvas.drawBitmap(baseBitmap, 0, 0, paint);
			paint.setAlpha(alpha);
			canvas.drawBitmap(overlay, 0, 0, paint);
			
			ledBitmaps[i] = bitmap;
		}
		
		borderDrawable = MediaUtils.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
	}
	
	/**
	 * The unlit segment is 2 pixels wider and starts 1 pixel left of ledStartX, so it overhangs a
	 * lit segment by one pixel on each side.
	 */
	public final void renderFaceplate(Resources resources, Canvas offscreenGraphics, int backgroundResId, int foregroundResId) {
		Bitmap background = BitmapFactory.decodeResource(resources, backgroundResId);
		offscreenGraphics.drawBitmap(background, null, new Rect(0, 0, width, height), null);
		background.recycle();
		
		Bitmap source = BitmapFactory.decodeResource(resources, R.drawable.vu_boombox_off);
		Bitmap segment = Bitmap.createScaledBitmap(source, segmentWidth + 2, segmentHeight, false);
		if(source != segment) source.recycle();
		
		int x = ledStartX - 1;
		int end = maxLedCount();
		// Same cap as drawLedBar, so the unlit and lit rows span the same positions.
		end = Math.min(63, end);
		
		for (int i = 0; i < end; i++) {
			offscreenGraphics.drawBitmap(segment, x, leftLedY, null);
			offscreenGraphics.drawBitmap(segment, x, rightLedY, null);
			x += ledSpacing;
		}
		
		segment.recycle();
		
		Bitmap foreground = BitmapFactory.decodeResource(resources, foregroundResId);
		offscreenGraphics.drawBitmap(foreground, null, new Rect(0, 0, width, height), MediaUtils.getPaint());
		foreground.recycle();
	}
	
	@Override
	public void draw(Canvas graphics, ValueProvider values, boolean playing) {
		graphics.drawBitmap(playing ? foregroundOn : foregroundOff, 0f, 0f, MediaUtils.getPaint());
		
		if(playing) {
			drawLedBar(graphics, ((VuLevels) values).left, leftLedY);
			drawLedBar(graphics, ((VuLevels) values).right, rightLedY);
		}
		
		borderDrawable.setBounds(0, 0, width, height);
		borderDrawable.draw(graphics);
	}

	@Override
	public void dispose() {
		releaseBitmaps();
	}
	
	public final void releaseBitmaps() {
		if(ledBitmaps != null) {
			for(int i = 0; i < ledBitmaps.length; i++) {
				MediaUtils.recycleBitmap(ledBitmaps[i]);
			}
			
			ledBitmaps = null;
		}
		
		MediaUtils.recycleBitmap(foregroundOn);
		MediaUtils.recycleBitmap(foregroundOff);
		borderDrawable = null;
	}

	/**
	 * Counts the spacing steps that fit in 95% of the width right of ledStartX, truncating the
	 * product before integer division: width 1000 at ratio 1 gives (int)(923 * 0.95) = 876, and
	 * 876 / 16 = 54.
	 */
	public final int maxLedCount() {
		return (int)((width - ledStartX) * 0.95) / ledSpacing;
	}
	
	public final void drawLedBar(Canvas graphics, int level, int y) {
		float logLevel = AppUtils.byteToFloat(level);
		// The level goes through the shared log mapping and back to a byte, then is halved, so a
		// mapped 100 becomes 50 and lights 49 segments.
		int logValue = AppUtils.floatToByte(AppUtils.toLogScale(logLevel));
		int value = logValue >> 1;
		
		// Capping at 63 keeps i / 4 at most 15, the last index of ledBitmaps; a value of 0 or less
		// lights nothing because the loop does not run.
		int leds = Math.min(value - 1, 63);
		leds = Math.min(leds, maxLedCount());
		
		int x = ledStartX;
		
		for(int i = 0; i < leds; i++) {
			// Each run of four neighboring segments shares one color step, so the bar changes hue
			// every four LEDs.
			graphics.drawBitmap(ledBitmaps[i / 4], x, y, null);
			x += ledSpacing;
		}
	}
}
