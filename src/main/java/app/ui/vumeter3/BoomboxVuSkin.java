/*
 * Draws two vertical LED bar meters side by side, one per stereo channel, sharing one set of
 * prebuilt bitmaps. setMeterSize lays out both meters from a 162 by 658 reference design. unfreeze
 * then bakes a lit and an unlit face, with dark LEDs already painted in, and a 16-entry LED
 * palette at that size. draw copies a face to each meter position, adds lit LEDs while playing,
 * and frames each meter with the theme border. initialize must run before unfreeze, which reads
 * the stored context, and setMeterSize must run before unfreeze, which sizes every bitmap from the
 * layout fields.
 */
package app.ui.vumeter3;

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
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.ValueProvider;
import app.music.util.MediaUtils;
import app.ui.vumeter.VuMeterRenderer;

import com.syterel.compactcassetteplayer.mod.R;

public class BoomboxVuSkin implements VuMeterRenderer
{
	/**
	 * Screen position of each meter's top-left corner; setMeterSize gives both tops the same
	 * value.
	 */
	public int leftX, leftTop;
	public int rightX, rightTop;
	public int meterWidth;
	public int meterHeight;
	public int gap;

	/**
	 * Absolute x of each LED column and the y of the lowest lit LED; LEDs stack upward from
	 * scaleTop by ledStep.
	 */
	public int leftScaleX, rightScaleX;
	public int scaleTop;

	public int ledWidth, ledHeight;
	public int ledStep;

	/**
	 * View-sized bitmaps holding one meter face at their origin; draw copies the same one to both
	 * meter positions.
	 */
	public Bitmap litBackground, unlitBackground;

	/**
	 * LED looks indexed by half the LED position, so 16 entries cover the 31 LEDs drawLeds can
	 * light.
	 */
	public Bitmap[] ledBitmaps;
	public Drawable borderDrawable;

	public Context context;

	public int width, height;

	@Override
	public void initialize(Context context, DisplaySkin displaySkin)
	{
		this.context = context;
	}

	@Override
	public void dispose()
	{
		release();
	}

	/**
	 * valueProvider is read, and cast to VuLevels, only while playing; the border is drawn last so
	 * it sits above the LEDs.
	 */
	@Override
	public void draw(Canvas canvas, ValueProvider valueProvider, boolean isPlaying)
	{
		canvas.drawBitmap(isPlaying ? litBackground : unlitBackground, leftX, leftTop, null);
		canvas.drawBitmap(isPlaying ? litBackground : unlitBackground, rightX, rightTop, null);

		if(isPlaying)
		{
			VuLevels levels = (VuLevels)valueProvider;

			drawLeds(canvas, levels.left, leftScaleX);
			drawLeds(canvas, levels.right, rightScaleX);
		}

		borderDrawable.setBounds(leftX, leftTop, leftX + meterWidth, leftTop + meterHeight);
		borderDrawable.draw(canvas);

		borderDrawable.setBounds(rightX, rightTop, rightX + meterWidth, rightTop + meterHeight);
		borderDrawable.draw(canvas);
	}

	@Override
	public void unfreeze()
	{
		Resources resources = context.getResources();
		// Releasing first frees whatever an earlier call built, so unfreeze can run again after a
		// resize.
		release();

		litBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(litBackground);
		drawFace(resources, canvas, R.drawable.vu_led_v_background, R.drawable.vu_boombox_v_foreground_on);
		canvas.setBitmap(null);

		unlitBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(unlitBackground);
		drawFace(resources, canvas, R.drawable.vu_led_v_background, R.drawable.vu_boombox_v_foreground_off);
		canvas.setBitmap(null);

		ledBitmaps = new Bitmap[16];
		Bitmap cyanLed = BitmapFactory.decodeResource(resources, R.drawable.vu_boombox_cyan_v);
		ledBitmaps[0] = Bitmap.createScaledBitmap(cyanLed, ledWidth, ledHeight, false);
		
		// the first four levels share the plain cyan LED
		ledBitmaps[1] = ledBitmaps[0];
		ledBitmaps[2] = ledBitmaps[0];
		ledBitmaps[3] = ledBitmaps[0];
		
		// createScaledBitmap may return its source when the size already matches, so the source is
		// recycled only when a new bitmap was made.
		if(cyanLed != ledBitmaps[0])
			cyanLed.recycle();

		Bitmap purpleLed = BitmapFactory.decodeResource(resources, R.drawable.vu_boombox_purple_v);
		Bitmap hotLed = Bitmap.createScaledBitmap(purpleLed, ledWidth, ledHeight, false);
		if(purpleLed != hotLed)
			purpleLed.recycle();
		
		// higher levels blend the cyan LED towards the purple one
		int max = ledBitmaps.length;
		// Entry 4 gets purple alpha 0 over cyan 255; entry 10 gets 255 * 6 / 12 = 127 purple over
		// cyan at 255 - 63 = 192; entry 15 gets 233 purple over cyan at 139. hotLed is only a
		// blending source and is recycled after the loop.
		for(int ledIndex = 4; ledIndex < max; ++ledIndex)
		{
			Bitmap source = ledBitmaps[0];

			int alpha = 255 * (ledIndex - 4) / (max - 4);
			Bitmap mixedLed = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
			Canvas ledCanvas = new Canvas(mixedLed);
			Paint paint = new Paint();
			paint.setAlpha(255 - alpha / 2);
			ledCanvas.drawBitmap(source, 0, 0, paint);
			paint.setAlpha(alpha);
			ledCanvas.drawBitmap(hotLed, 0, 0, paint);
			ledBitmaps[ledIndex] = mixedLed;
		}
		hotLed.recycle();

		borderDrawable = MediaUtils.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
	}

	/**
	 * Frees the LED palette and both faces and drops the border; unfreeze also calls it before
	 * rebuilding.
	 */
	public final void release()
	{
		if(ledBitmaps != null)
		{
			for(int i = 0; i < ledBitmaps.length; ++i)
				MediaUtils.recycleBitmap(ledBitmaps[i]);
			ledBitmaps = null;
		}

		MediaUtils.recycleBitmap(litBackground);
		MediaUtils.recycleBitmap(unlitBackground);
		borderDrawable = null;
	}

	/**
	 * Paints one face at the canvas origin, so coordinates are relative to the meter corner: the
	 * face scaled to the meter, a column of dark LEDs, then the overlay with the shared MediaUtils
	 * paint. The dark LED is two pixels taller than a lit one and placed one pixel higher, so it
	 * shows one pixel beyond it at top and bottom.
	 */
	public final void drawFace(Resources resources, Canvas canvas, int faceId, int overlayId)
	{
		Bitmap face = BitmapFactory.decodeResource(resources, faceId);
		canvas.drawBitmap(face, null, new Rect(0, 0, meterWidth, meterHeight), null);
		face.recycle();

		Bitmap offSource = BitmapFactory.decodeResource(resources, R.drawable.vu_boombox_off_v);
		Bitmap offLed = Bitmap.createScaledBitmap(offSource, ledWidth, ledHeight + 2, false);
		if(offSource != offLed)
			offSource.recycle();

		int x, y;
		x = leftScaleX - leftX;
		y = scaleTop - 1 - leftTop;

		// Same limit as drawLeds: at ratio 1 with leftTop 4, scaleTop is 572, 572 * 0.95 truncates
		// to 543, and 543 / 18 gives 30 dark LEDs.
		double range = scaleTop * 0.95;
		int ledsCount = Math.min((int)(range) / ledStep, 31);

		for(int i = 0; i < ledsCount; ++i)
		{
			canvas.drawBitmap(offLed, x, y, null);
			y -= ledStep;
		}

		offLed.recycle();

		Bitmap overlay = BitmapFactory.decodeResource(resources, overlayId);
		canvas.drawBitmap(overlay, null, new Rect(0, 0, meterWidth, meterHeight), MediaUtils.getPaint());
		overlay.recycle();
	}

	/**
	 * Maps the level through AppUtils' log scale back to a byte and lights one LED per 4 units,
	 * less one: a mapped value of 100 gives 100 >> 2 = 25, minus 1 = 24 LEDs. A mapped value below
	 * 4 gives zero or a negative count, which draws nothing.
	 */
	public final void drawLeds(Canvas canvas, int channelVolumeValue, int scaleX)
	{
		float logLevel = AppUtils.toLogScale(AppUtils.byteToFloat(channelVolumeValue));
		int ledsCount = (AppUtils.floatToByte(logLevel) >> 2) - 1;
		// The cap of 31 keeps ledIndex = i / 2 at or below 15, the last palette entry.
		ledsCount = Math.min(ledsCount, 31);

		double range = scaleTop * 0.95;
		ledsCount = Math.min(ledsCount, (int)(range) / ledStep);

		int x, y;
		x = scaleX;
		y = scaleTop;

		for(int i = 0; i < ledsCount; ++i)
		{
			// Neighbouring LEDs share a palette entry, so the colour changes every two LEDs.
			int ledIndex = i / 2;
			canvas.drawBitmap(ledBitmaps[ledIndex], x, y, null);
			y -= ledStep;
		}
	}

	/**
	 * Fits the height minus 8 first, then refits to the width if two meters plus gap are too wide.
	 * For width 300 and height 666, ratio 1 gives 340 > 300, so meterWidth becomes (300 - 16) / 2
	 * = 142, meterHeight 576, gap 14 and leftX (300 - 298) / 2 = 1.
	 */
	@Override
	public void setMeterSize(int width, int height, double scale)
	{
		this.width = width;
		this.height = height;

		double ratio;

		meterHeight = this.height - 8;
		ratio = meterHeight / 658.0; // extract ratio from desired height
		meterWidth = (int)(162.0 * ratio);
		gap = (int)(16.0 * ratio);

		if(meterWidth * 2 + gap > this.width)
		{
			meterWidth = (this.width - gap) / 2;
			ratio = meterWidth / 162.0;
			meterHeight = (int)(658.0 * ratio);
		}

		// Recomputed from the final ratio, so after a width fit the gap is narrower than the one
		// used to size the meters.
		gap = (int)(16.0 * ratio);

		int viewRectTotalWidth = meterWidth * 2 + gap;
		leftX = (this.width - viewRectTotalWidth) / 2;
		rightX = leftX + meterWidth + gap;
		leftTop = rightTop = (this.height - meterHeight) / 2;

		leftScaleX = leftX + (int)(45.0 * ratio);
		rightScaleX = rightX + (int)(45.0 * ratio);
		scaleTop = leftTop + meterHeight - (int)(90.0 * ratio);

		ledWidth = (int)(74.0 * ratio);
		ledHeight = (int)(32.0 * ratio);
		ledStep = (int)(18 * ratio);
	}
}
