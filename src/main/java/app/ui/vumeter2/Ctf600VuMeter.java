/*
 * Renders a two-channel LED level meter from pre-rendered frames: unfreeze scales the led images
 * and paints background, off leds and foreground into a lit and an unlit bitmap. Each draw copies
 * one of those frames, overlays the lit leds for the left and right levels while playing, then
 * adds the theme border. setMeterSize and initialize must both run before unfreeze, and draw needs
 * what unfreeze built.
 */
package app.ui.vumeter2;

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
import app.music.util.MediaUtils;
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.ValueProvider;
import app.ui.vumeter.VuMeterRenderer;

import com.syterel.compactcassetteplayer.mod.R;

public class Ctf600VuMeter implements VuMeterRenderer
{
	public int					width, height, ledWidth, ledHeight, overWidth, overHeight, startX, stepX, overStep,
								leftY, rightY;
	/**
	 * Six images: 0 and 1 are the normal led on and off, 2 and 3 the over led on and off, and 4
	 * and 5 those two over images turned 180 degrees for the right channel.
	 */
	public Bitmap[] 			ledBitmaps;
	public Drawable			borderDrawable;
	public Bitmap				litBitmap, unlitBitmap;
	public Context				context;
	
	@Override
	public void draw(Canvas canvas, ValueProvider values, boolean playing)
	{
		canvas.drawBitmap(playing ? litBitmap : unlitBitmap, 0.0f, 0.0f, MediaUtils.getPaint());
		
		if (playing)
		{
			drawLeds(canvas, Side.Left, true, ((VuLevels)values).left);
			drawLeds(canvas, Side.Right, true, ((VuLevels)values).right);
		}
		
		borderDrawable.setBounds(0, 0, width, height);
		borderDrawable.draw(canvas);
	}
	
	/**
	 * Recycles every led image and both frames through MediaUtils.recycleBitmap and drops the
	 * border, so draw must not run again until unfreeze reloads them; unfreeze calls it first to
	 * free any earlier set.
	 */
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
		
		// Sizes are reference units scaled by ratio and truncated. At ratio 2.0 an led is 140 px
		// and the step 80 px, so neighbours overlap.
		ledWidth = ledHeight = (int)(70 * ratio);
		stepX = (int)(40 * ratio);
		
		overWidth = (int)(94 * ratio);
		overHeight = (int)(91 * ratio);
		overStep = (int)(61 * ratio);

		// At ratio 2.0 the over leds are 188 by 182 px, spaced 122 px apart, and the row starts at
		// x 224 with the channels at y 44 and 260.
		startX = (int)(112 * ratio);
		leftY = (int)(22 * ratio);
		rightY = (int)(130 * ratio);
	}
	
	@Override
	public void initialize(Context ctx, DisplaySkin ds)
	{
		context = ctx;
	}
	
	public final void drawBackground(Resources resources, Canvas canvas, int bgId, int foreId)
	{
		Bitmap bgBitmap = BitmapFactory.decodeResource(resources, bgId);
		// The background is stretched over the whole meter and recycled at once, since only the
		// composed frame is kept.
		canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), null);
		bgBitmap.recycle();
		
		drawLeds(canvas, Side.Left, false, 127);
		drawLeds(canvas, Side.Right, false, 127);
		
		bgBitmap = BitmapFactory.decodeResource(resources, foreId);
		canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), MediaUtils.getPaint());
		bgBitmap.recycle();
	}
	
	public final void drawLeds(Canvas canvas, Side side, boolean playing, int value)
	{
		// Example: a log-scaled byte of 100 gives step 100 / 5 - 1 = 19, so 14 normal leds plus
		// over leds for i = 15 and 17; a step of 24 or more gives 14 plus 5, and a step of zero or
		// less draws nothing.
		int step = (AppUtils.floatToByte(AppUtils.toLogScale(AppUtils.byteToFloat(value))) / 5) - 1;
		
		int y, x = startX;
		y = (side == Side.Left) ? leftY : rightY;
		
		// draw normal leds
		int count = Math.min(step, 14);
		for (int i = 0; i < count; ++i)
		{
			canvas.drawBitmap(ledBitmaps[playing ? 0 : 1], x, y, null);
			x += stepX;
		}
		
		// draw over region leds
		count = Math.min(step, 24);
		// Index 14 is skipped and the loop steps by two, so over leds continue from the x where
		// the normal row stopped.
		for (int i = 15; i < count; i += 2)
		{
			Bitmap b;
			float rx, ry;
			
			if (side == Side.Left)
			{
				b = ledBitmaps[playing ? 2 : 3];
				rx = x;
				// The taller left over led is lifted so its lower edge sits one pixel below the
				// normal row's; at ratio 2.0 that is y - 41.
				ry = y - (overHeight - ledHeight) + 1;
			}
			else
			{
				b = ledBitmaps[playing ? 4 : 5];
				rx = x;
				ry = y;
			}
			
			canvas.drawBitmap(b, rx, ry, null);
			
			x += overStep;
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
		
		ledBitmaps = new Bitmap[6];
		Bitmap b = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_normal_on);
		// createScaledBitmap may return its source when the size already matches, so the source is
		// recycled only when a new bitmap came back.
		ledBitmaps[0] = Bitmap.createScaledBitmap(b, ledWidth, ledHeight, false);
		if (b != ledBitmaps[0])
			b.recycle();
		b = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_normal_off);
		ledBitmaps[1] = Bitmap.createScaledBitmap(b, ledWidth, ledHeight, false);
		if (b != ledBitmaps[1])
			b.recycle();
		
		b = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_over_on);
		ledBitmaps[2] = Bitmap.createScaledBitmap(b, overWidth, overHeight, false);
		if (b != ledBitmaps[2])
			b.recycle();
		b = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_over_off);
		ledBitmaps[3] = Bitmap.createScaledBitmap(b, overWidth, overHeight, false);
		if (b != ledBitmaps[3])
			b.recycle();
		
		// the right channel uses the over leds turned upside down
		ledBitmaps[4] = MediaUtils.rotateBitmap(ledBitmaps[2], 180);
		ledBitmaps[5] = MediaUtils.rotateBitmap(ledBitmaps[3], 180);
		
		litBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(litBitmap);
		drawBackground(resources, canvas, R.drawable.vu_ctf600_background, R.drawable.vu_ctf600_foreground_on);
		canvas.setBitmap(null);
		
		unlitBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(unlitBitmap);
		drawBackground(resources, canvas, R.drawable.vu_ctf600_background, R.drawable.vu_ctf600_foreground_off);
		canvas.setBitmap(null);
		
		borderDrawable = MediaUtils.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
	}
}
