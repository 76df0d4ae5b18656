/*
 * Draws a stereo LED ladder meter with green, orange and red segments. unfreeze first scales four
 * LED bitmaps, three lit colors plus an unlit one, and then renders full-size on and off
 * faceplates whose unlit ladders are drawn with those same bitmaps, so that order must hold. draw
 * copies one faceplate and, while playing, draws lit segments over it through the same drawLeds
 * routine, then frames the view with the theme border. setMeterSize must run before unfreeze, and
 * dispose releases what unfreeze built.
 */
package app.ui.vumeter2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.music.util.MediaUtils;
import app.style.DisplaySkin;
import app.style.Side;
import app.support.AppUtils;
import app.ui.vumeter.ValueProvider;
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.VuMeterRenderer;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * VU meter renderer that draws LED bars
 */
public class LedVuMeter implements VuMeterRenderer {
	
	public Context context;
	
	public Bitmap foregroundOn;
	public Bitmap foregroundOff;
	public Drawable borderDrawable;
	
	public int width;
	public int height;
	public int ledWidth;
	public int ledHeight;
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
		
		// At ratio 1 a segment is 79 by 57 pixels; x advances by ledSpacing, which equals
		// ledHeight.
		ledWidth = (int)(79 * ratio);
		ledHeight = (int)(57 * ratio);
		ledStartX = (int)(82 * ratio);
		leftLedY = (int)(36 * ratio);
		rightLedY = (int)(134 * ratio);
		ledSpacing = ledHeight;
	}
	
	@Override
	public void unfreeze() {
		Resources resources = context.getResources();
		
		releaseBitmaps();
		
		// Index order matters: drawLeds reads 0 as green, 1 as orange, 2 as red and 3 as unlit.
		ledBitmaps = new Bitmap[4];
		
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_adl400_green);
		ledBitmaps[0] = Bitmap.createScaledBitmap(bitmap, ledWidth, ledHeight, false);
		// createScaledBitmap may hand back its source when the sizes match, so the source is
		// recycled only when a new bitmap was made.
		if(bitmap != ledBitmaps[0]) bitmap.recycle();
		
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_adl400_orange);
		ledBitmaps[1] = Bitmap.createScaledBitmap(bitmap, ledWidth, ledHeight, false);
		if(bitmap != ledBitmaps[1]) bitmap.recycle();
		
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_adl400_red);
		ledBitmaps[2] = Bitmap.createScaledBitmap(bitmap, ledWidth, ledHeight, false);
		if(bitmap != ledBitmaps[2]) bitmap.recycle();
		
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_adl400_off);
		ledBitmaps[3] = Bitmap.createScaledBitmap(bitmap, ledWidth, ledHeight, false);
		if(bitmap != ledBitmaps[3]) bitmap.recycle();
		
		Canvas canvas;
		
		// Create the VU view's foreground when power is on
		foregroundOn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(foregroundOn);
		renderFaceplate(resources, canvas, R.drawable.vu_led_background, R.drawable.vu_adl400_foreground_on);
		canvas.setBitmap(null);
		
		// Create the VU view's foreground when power is off
		foregroundOff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(foregroundOff);
		renderFaceplate(resources, canvas, R.drawable.vu_led_background, R.drawable.vu_adl400_foreground_off);
		canvas.setBitmap(null);
		
		borderDrawable = MediaUtils.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
	}
	
	public final void renderFaceplate(Resources resources, Canvas offscreenGraphics, int backgroundResId, int foregroundResId) {
		Bitmap background = BitmapFactory.decodeResource(resources, backgroundResId);
		offscreenGraphics.drawBitmap(background, null, new Rect(0, 0, width, height), null);
		background.recycle();
		
		// Passes 127, the largest byte, with playing false, so every position the mapped level
		// reaches gets the unlit bitmap, up to the 16 the ladder holds.
		drawLeds(offscreenGraphics, Side.Left, false, 127);
		drawLeds(offscreenGraphics, Side.Right, false, 127);
		
		Bitmap foreground = BitmapFactory.decodeResource(resources, foregroundResId);
		offscreenGraphics.drawBitmap(foreground, null, new Rect(0, 0, width, height), MediaUtils.getPaint());
		foreground.recycle();
	}
	
	@Override
	public void draw(Canvas graphics, ValueProvider values, boolean playing) {
		// values must be a VuLevels; any other provider makes this cast throw.
		VuLevels levels = (VuLevels) values;
		
		graphics.drawBitmap(playing ? foregroundOn : foregroundOff, 0, 0, MediaUtils.getPaint());
		
		if(playing) {
			drawLeds(graphics, Side.Left, true, levels.left);
			drawLeds(graphics, Side.Right, true, levels.right);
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
	
	// Draws the LED bars
	public final void drawLeds(Canvas canvas, Side side, boolean playing, int level) {
		// Every 8 steps of the log-mapped level light one segment: a mapped 100 gives ledCount 12,
		// which draws 10 green and 2 orange; 0 or a negative value draws nothing.
		level = AppUtils.floatToByte(AppUtils.toLogScale(AppUtils.byteToFloat(level)));
		int ledCount = level / 8;
		
		// x is not reset between the three loops, so each color zone continues where the previous
		// one stopped.
		int x = ledStartX;
		int y = side == Side.Left ? leftLedY : rightLedY;
		
		int end = Math.min(ledCount, 10);
		
		for(int i = 0; i < end; i++) {
			// With playing false every position uses index 3, the unlit bitmap, whatever its color
			// zone.
			canvas.drawBitmap(ledBitmaps[playing ? 0 : 3], x, y, null);
			x += ledSpacing;
		}
		
		end = Math.min(ledCount, 13);
		
		for(int i = 10; i < end; i++) {
			canvas.drawBitmap(ledBitmaps[playing ? 1 : 3], x, y, null);
			x += ledSpacing;
		}
		
		end = Math.min(ledCount, 16);
		
		// Red LEDs take positions 13 to 15: ledCount 14 lights the first of them.
		for(int i = 13; i < end; i++) {
			canvas.drawBitmap(ledBitmaps[playing ? 2 : 3], x, y, null);
			x += ledSpacing;
		}
	}
}
