/*
 * Draws two vertical dot-matrix meters, one per channel, where each segment is a 4 by 3 grid of
 * dots: nine orange segments, then up to six red ones. unfreeze decodes three dot images and bakes
 * a lit and an unlit face with every dot dark; draw places the chosen face at both meter
 * positions. While playing, segments below the level get a full lit grid, and segments above it
 * get a single lit dot. setMeterSize must run before unfreeze, which sizes the dots and faces from
 * its fields.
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
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.ValueProvider;
import app.music.util.MediaUtils;
import app.ui.vumeter.VuMeterRenderer;

import com.syterel.compactcassetteplayer.mod.R;

public class Ddvr77VuSkin implements VuMeterRenderer
{
	/**
	 * topY is the shared top of both meters; rightTop always gets the same value.
	 */
	public int leftX, topY;
	public int rightX, rightTop;
	public int meterWidth;
	public int meterHeight;
	public int gap;

	/**
	 * Screen x of each grid's left dot column and the y of the lowest segment's top row.
	 */
	public int leftScaleX, rightScaleX;
	public int scaleTop;

	/**
	 * Dot bitmap size and the pitch between dots; one segment spans three pitches vertically.
	 */
	public int ledWidth, ledHeight;
	public int ledStep;

	public Bitmap litBackground, unlitBackground;

	/**
	 * Orange lit dot, dark dot and red lit dot, in that order.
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

	@Override
	public void draw(Canvas canvas, ValueProvider valueProvider, boolean isPlaying)
	{
		canvas.drawBitmap(isPlaying ? litBackground : unlitBackground, leftX, topY, null);
		canvas.drawBitmap(isPlaying ? litBackground : unlitBackground, rightX, rightTop, null);

		if(isPlaying)
		{
			VuLevels levels = (VuLevels)valueProvider;

			drawLedColumn(canvas, Side.Left, true, levels.left);
			drawLedColumn(canvas, Side.Right, true, levels.right);
		}

		borderDrawable.setBounds(leftX, topY, leftX + meterWidth, topY + meterHeight);
		borderDrawable.draw(canvas);

		borderDrawable.setBounds(rightX, rightTop, rightX + meterWidth, rightTop + meterHeight);
		borderDrawable.draw(canvas);
	}

	@Override
	public void unfreeze()
	{
		Resources resources = context.getResources();
		release();

		ledBitmaps = new Bitmap[3];

		ledBitmaps[0] = MediaUtils.decodeScaledResource(resources, R.drawable.vu_ddvr77_point_orange_on, ledWidth, ledHeight);
		ledBitmaps[1] = MediaUtils.decodeScaledResource(resources, R.drawable.vu_ddvr77_point_off, ledWidth, ledHeight);
		ledBitmaps[2] = MediaUtils.decodeScaledResource(resources, R.drawable.vu_ddvr77_point_red_on, ledWidth, ledHeight);

		litBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(litBackground);
		drawFace(resources, canvas, R.drawable.vu_led_v_background, R.drawable.vu_ddvr77_v_foreground_on);
		canvas.setBitmap(null);

		unlitBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(unlitBackground);
		drawFace(resources, canvas, R.drawable.vu_led_v_background, R.drawable.vu_ddvr77_v_foreground_off);
		canvas.setBitmap(null);

		borderDrawable = MediaUtils.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
	}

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
	 * Both faces pass Side.Left so that leftScaleX minus leftX gives the meter-relative column,
	 * which is the same for either meter.
	 */
	public final void drawFace(Resources resources, Canvas canvas, int faceId, int overlayId)
	{
		Bitmap face = BitmapFactory.decodeResource(resources, faceId);
		canvas.drawBitmap(face, null, new Rect(0, 0, meterWidth, meterHeight), null);
		face.recycle();

		drawLedColumn(canvas, Side.Left, false, 127);

		Bitmap overlay = BitmapFactory.decodeResource(resources, overlayId);
		canvas.drawBitmap(overlay, null, new Rect(0, 0, meterWidth, meterHeight), MediaUtils.getPaint());
		overlay.recycle();
	}

	/**
	 * Lights one segment per 8 units of the log-mapped level; segments 0 to 8 use orange and later
	 * ones use red.
	 */
	public final void drawLedColumn(Canvas canvas, Side side, boolean isOn, int channelVolumeValue)
	{
		float logLevel = AppUtils.toLogScale(AppUtils.byteToFloat(channelVolumeValue));
		int ledsCount = AppUtils.floatToByte(logLevel) / 8;

		int x, y;
		x = side == Side.Left ? leftScaleX : rightScaleX;
		y = scaleTop;

		if(!isOn)
		{
			x -= leftX;
			y -= topY;
		}

		// Raised one segment pitch because each loop pass lowers y before drawing, so the first
		// segment lands at scaleTop.
		y += ledStep * 3;

		for(int i = 0; i < 9; ++i)
		{
			y -= ledStep * 3;

			Bitmap ledBitmap = null;

			// Unlit drawing fills every segment with dark dots whatever the level. Lit drawing
			// fills segments below ledsCount and marks each one above with a single top-row dot:
			// in the last column for the left meter, the first column for the right.
			if(!isOn)
				ledBitmap = ledBitmaps[1];
			else if(i < ledsCount)
				ledBitmap = ledBitmaps[0];
			else
				canvas.drawBitmap(ledBitmaps[0], x + (side == Side.Left ? ledStep * 3 : 0), y, null);
			
			if(ledBitmap != null)
				drawLedGrid(canvas, ledBitmap, x, y);
		}

		// Red segments run from index 9 to leds - 1: at ratio 1 with topY 4, scaleTop is 562, 562
		// * 0.97 truncates to 545, and 545 / 39 gives 13, so four red segments.
		double range = scaleTop * 0.97;
		int leds = Math.min(15, (int)(range) / (ledStep * 3));

		for(int i = 9; i < leds; ++i)
		{
			y -= ledStep * 3;
			Bitmap ledBitmap = null;

			if(!isOn)
				ledBitmap = ledBitmaps[1];
			else if(i < ledsCount)
				ledBitmap = ledBitmaps[2];
			else
				canvas.drawBitmap(ledBitmaps[2], x + (side == Side.Left ? ledStep * 3 : 0), y, null);
			
			if(ledBitmap != null)
				drawLedGrid(canvas, ledBitmap, x, y);
		}
	}

	// one segment is a grid of 4 x 3 dots
	public final void drawLedGrid(Canvas canvas, Bitmap ledBitmap, int x, int y)
	{
		// Columns step right and rows step down from (x, y) by ledStep, so y is the segment's top
		// row.
		for(int i = 0; i < 4; ++i)
		{
			for(int u = 0; u < 3; ++u)
			{
				canvas.drawBitmap(ledBitmap, x + ledStep * i, y + ledStep * u, null);
			}
		}
	}

	/**
	 * Fits the 162 by 658 reference meter as the other skins do, then scales the grid: dot column
	 * 50 units in, lowest segment 100 units above the bottom, and 28-unit dots on a 13-unit pitch.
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

		gap = (int)(16.0 * ratio);

		int viewRectTotalWidth = meterWidth * 2 + gap;
		leftX = (this.width - viewRectTotalWidth) / 2;
		rightX = leftX + meterWidth + gap;
		topY = rightTop = (this.height - meterHeight) / 2;

		leftScaleX = leftX + (int)(50.0 * ratio);
		rightScaleX = rightX + (int)(50.0 * ratio);
		scaleTop = topY + meterHeight - (int)(100.0 * ratio);

		ledWidth = ledHeight = (int)(28.0 * ratio);
		ledStep = (int)(13.0 * ratio);
	}
}
