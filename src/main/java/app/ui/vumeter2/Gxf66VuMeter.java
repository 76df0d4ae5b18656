/*
 * Renders a two-channel bar meter of up to ten green bars, each made of two overlapping green
 * leds, followed by up to six red leds. unfreeze scales four led images and paints the off leds
 * between background and foreground into a lit and an unlit frame. draw copies one frame and,
 * while playing, draws the lit bars for each channel with drawBars, which fades the last bar in by
 * the level's remainder, then adds the theme border. setMeterSize and initialize must run before
 * unfreeze.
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

import app.support.AppUtils;
import app.style.DisplaySkin;
import app.style.Side;
import app.music.util.MediaUtils;
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.ValueProvider;
import app.ui.vumeter.VuMeterRenderer;

import com.syterel.compactcassetteplayer.mod.R;

public class Gxf66VuMeter implements VuMeterRenderer
{
	public int					width, height, greenWidth, greenHeight, redWidth, redHeight, startX, stepX,
								leftY, rightY;
	/**
	 * Image 0 is green on, 1 green off, 2 red on and 3 red off; drawBars uses only 0 and 2.
	 */
	public Bitmap[] 			ledBitmaps;
	public Paint				paint = new Paint();
	public Drawable			borderDrawable;
	public Bitmap				litBitmap, unlitBitmap;
	public Context				context;
	
	@Override
	public void draw(Canvas canvas, ValueProvider values, boolean playing)
	{
		canvas.drawBitmap(playing ? litBitmap : unlitBitmap, 0.0f, 0.0f, MediaUtils.getPaint());
		
		if (playing)
		{
			drawBars(canvas, Side.Left, ((VuLevels)values).left);
			drawBars(canvas, Side.Right, ((VuLevels)values).right);
		}
		
		borderDrawable.setBounds(0, 0, width, height);
		borderDrawable.draw(canvas);
	}
	
	public final void releaseBitmaps()
	{
		if (ledBitmaps != null)
		{
			for (int i = 0; i < ledBitmaps.length; ++i)
				MediaUtils.recycleBitmap(ledBitmaps[i]);
			
			ledBitmaps = null;
		}
		
		MediaUtils.recycleBitmap(litBitmap);
		MediaUtils.recycleBitmap(unlitBitmap);
		borderDrawable = null;
	}
	
	@Override
	public void setMeterSize(int w, int h, double ratio)
	{
		width = w;
		height = h;
		
		// At ratio 2.0 a green led is 106 px and the step 116 px, so a bar's second led, 58 px
		// in, overlaps the first.
		redWidth = (int)(82 * ratio);
		redHeight = (int)(52 * ratio);

		greenWidth = (int)(53 * ratio);
		greenHeight = (int)(53 * ratio);
		
		startX = (int)(76 * ratio);
		leftY = (int)(42 * ratio);
		rightY = (int)(130 * ratio);
		stepX = (int)(58 * ratio);
	}
	
	@Override
	public void initialize(Context ctx, DisplaySkin ds)
	{
		context = ctx;
	}
	
	public final void drawBackground(Resources resources, Canvas canvas, int bgId, int foreId)
	{
		Bitmap bgBitmap = BitmapFactory.decodeResource(resources, bgId);
		canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), null);
		bgBitmap.recycle();
		
		drawLeds(canvas, Side.Left, false, 127);
		drawLeds(canvas, Side.Right, false, 127);
		
		bgBitmap = BitmapFactory.decodeResource(resources, foreId);
		canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), MediaUtils.getPaint());
		bgBitmap.recycle();
	}
	
	public final void drawBars(Canvas canvas, Side side, int value)
	{
		// The halved level splits into whole groups of four and a remainder, and any remainder
		// rounds the bar count up. Example: a log-scaled byte of 45 halves to 22, which is 5
		// groups with remainder 2, so 6 bars.
		byte step = (byte)(AppUtils.floatToByte(AppUtils.toLogScale(AppUtils.byteToFloat(value))) / 2);
		int count = (step % 4 > 0) ? 1 : 0;
		int rem = step % 4;
		step /= 4;
		step += count;
		
		int y, x = startX, opacity = 0;
		y = (side == Side.Left) ? leftY : rightY;
		
		// the last bar is drawn partly transparent by the remainder
		count = Math.min(step, 10);
		for (int i = 0; i < count; ++i)
		{
			// The rounded-up last bar gets alpha 64 * (rem + 1) - 1, that is 127, 191 or 255 for
			// remainder 1, 2 or 3, while all other bars are opaque; in the example above, bar six
			// is drawn at 191.
			opacity = (i == step - 1 && rem > 0) ? (64 * (rem + 1)) - 1 : 255;
			paint.setAlpha(opacity);
			
			canvas.drawBitmap(ledBitmaps[0], x, y, paint);
			canvas.drawBitmap(ledBitmaps[0], x + (stepX / 2), y, paint);
			
			x += stepX;
		}

		// Bars 10 to 15 are single red leds that continue from the x where the green bars stopped.
		count = Math.min(step, 16);
		for (int i = 10; i < count; ++i)
		{
			opacity = (i == step - 1 && rem > 0) ? (64 * (rem + 1)) - 1 : 255;
			paint.setAlpha(opacity);
			
			canvas.drawBitmap(ledBitmaps[2], x, y, paint);
			
			x += stepX;
		}
	}
	
	/**
	 * Lays out the leds like drawBars but without fading, using the level divided by 8; the
	 * background uses it to paint the off leds.
	 */
	public final void drawLeds(Canvas canvas, Side side, boolean playing, int value)
	{
		int step = AppUtils.floatToByte(AppUtils.toLogScale(AppUtils.byteToFloat(value))) / 8;
		
		int y, x = startX;
		y = (side == Side.Left) ? leftY : rightY;
		
		// draw green leds
		int count = Math.min(step, 10);
		for (int i = 0; i < count; ++i)
		{
			canvas.drawBitmap(ledBitmaps[playing ? 0 : 1], x, y, null);
			canvas.drawBitmap(ledBitmaps[playing ? 0 : 1], x + (stepX / 2), y, null);
			
			x += stepX;
		}

		// draw red leds
		count = Math.min(step, 16);
		// The bound is inclusive: step 10 gives one red led, and step 16 or more gives seven, for
		// i = 10 to 16.
		for (int i = 10; i <= count; ++i)
		{
			canvas.drawBitmap(ledBitmaps[playing ? 2 : 3], x, y, null);
			x += stepX;
		}
	}

	@Override
	public void dispose()
	{
		releaseBitmaps();
	}

	@Override
	public void unfreeze()
	{
		Resources resources = context.getResources();
		
		releaseBitmaps();
		
		ledBitmaps = new Bitmap[4];
		Bitmap b = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_green_on);
		// createScaledBitmap may return its source when the size already matches, so the source is
		// recycled only when a new bitmap came back.
		ledBitmaps[0] = Bitmap.createScaledBitmap(b, greenWidth, greenHeight, false);
		if (b != ledBitmaps[0])
			b.recycle();
		b = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_green_off);
		ledBitmaps[1] = Bitmap.createScaledBitmap(b, greenWidth, greenHeight, false);
		if (b != ledBitmaps[1])
			b.recycle();

		b = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_on);
		ledBitmaps[2] = Bitmap.createScaledBitmap(b, redWidth, redHeight, false);
		if (b != ledBitmaps[2])
			b.recycle();
		b = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_off);
		ledBitmaps[3] = Bitmap.createScaledBitmap(b, redWidth, redHeight, false);
		if (b != ledBitmaps[3])
			b.recycle();
		
		litBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(litBitmap);
		drawBackground(resources, canvas, R.drawable.vu_led_background, R.drawable.vu_gxf66_foreground_on);
		canvas.setBitmap(null);
		
		unlitBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(unlitBitmap);
		drawBackground(resources, canvas, R.drawable.vu_led_background, R.drawable.vu_gxf66_foreground_off);
		canvas.setBitmap(null);
		
		borderDrawable = MediaUtils.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
	}
}
