/*
 * Draws two vertical LED columns, one per channel: ten regular LEDs topped by up to six wider
 * overload LEDs that extend toward each meter's outer edge. Because the overload LEDs are
 * mirrored, unfreeze bakes four faces, lit and unlit for each side, plus a six-entry LED set. In
 * that set, the left overload images are the right ones rotated 180 degrees. drawLedColumn serves
 * two jobs: baking, with meter-relative coordinates and dark images, and live drawing, with screen
 * coordinates and lit images. initialize must run before setMeterSize, which reads display density
 * from the context, and setMeterSize must run before unfreeze.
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

public class Ctf600VuSkin implements VuMeterRenderer
{
	public int leftX, leftTop;
	public int rightX, rightTop;

	public int meterWidth;
	public int meterHeight;
	public int gap;

	/**
	 * Both are the meter x plus the same offset; the left column adds overPadding when drawn.
	 * ledBottomY sits one step below the lowest LED, because drawLedColumn moves up before each
	 * draw.
	 */
	public int leftLedX, rightLedX;
	public int ledBottomY;

	/**
	 * Regular LED size and pitch, then the wider overload LED size and pitch.
	 */
	public int ledWidth, ledHeight;
	public int ledStep;
	public int overWidth, overHeight;
	public int overStep;

	public Bitmap leftOnBackground, leftOffBackground;
	public Bitmap rightOnBackground, rightOffBackground;

	/**
	 * Entries 0 and 1 are the lit and dark regular LEDs, 2 and 3 the lit and dark left overload
	 * LEDs, and 4 and 5 the same for the right side.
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
	 * Each side has its own face bitmap because the overload LEDs are mirrored; valueProvider is
	 * cast to VuLevels only while playing.
	 */
	@Override
	public void draw(Canvas canvas, ValueProvider valueProvider, boolean isPlaying)
	{
		canvas.drawBitmap(isPlaying ? leftOnBackground : leftOffBackground, leftX, leftTop, null);
		canvas.drawBitmap(isPlaying ? rightOnBackground : rightOffBackground, rightX, rightTop, null);

		if(isPlaying)
		{
			VuLevels levels = (VuLevels)valueProvider;

			drawLedColumn(canvas, Side.Left, true, levels.left);
			drawLedColumn(canvas, Side.Right, true, levels.right);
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
		release();

		ledBitmaps = new Bitmap[6];

		Bitmap normalLed = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_normal_on);
		ledBitmaps[0] = Bitmap.createScaledBitmap(normalLed, ledWidth, ledHeight, false);
		if(normalLed != ledBitmaps[0])
			normalLed.recycle();

		normalLed = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_normal_off);
		ledBitmaps[1] = Bitmap.createScaledBitmap(normalLed, ledWidth, ledHeight, false);
		if(normalLed != ledBitmaps[1])
			normalLed.recycle();

		// right top
		Bitmap overLed = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_v_led_over_on);
		ledBitmaps[4] = Bitmap.createScaledBitmap(overLed, overWidth, overHeight, false);
		if(overLed != ledBitmaps[4])
			overLed.recycle();

		overLed = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_v_led_over_off);
		ledBitmaps[5] = Bitmap.createScaledBitmap(overLed, overWidth, overHeight, false);
		if(overLed != ledBitmaps[5])
			overLed.recycle();

		// left top is the right top turned upside down
		ledBitmaps[2] = MediaUtils.rotateBitmap(ledBitmaps[4], 180);
		ledBitmaps[3] = MediaUtils.rotateBitmap(ledBitmaps[5], 180);

		// Faces are baked after ledBitmaps is filled, because drawFace paints dark LEDs from it.
		leftOnBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(leftOnBackground);
		drawFace(resources, canvas, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_on, Side.Left);
		canvas.setBitmap(null);

		rightOnBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(rightOnBackground);
		drawFace(resources, canvas, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_on, Side.Right);
		canvas.setBitmap(null);

		leftOffBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(leftOffBackground);
		drawFace(resources, canvas, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_off, Side.Left);
		canvas.setBitmap(null);
		rightOffBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(rightOffBackground);
		drawFace(resources, canvas, R.drawable.vu_ctf600_v_background, R.drawable.vu_ctf600_v_foreground_off, Side.Right);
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

		MediaUtils.recycleBitmap(leftOnBackground);
		MediaUtils.recycleBitmap(rightOnBackground);
		MediaUtils.recycleBitmap(leftOffBackground);
		MediaUtils.recycleBitmap(rightOffBackground);
		borderDrawable = null;
	}

	/**
	 * Bakes one face at the canvas origin: the face image scaled to the meter, the side's full
	 * dark LED column, then the overlay with the MediaUtils paint.
	 */
	public final void drawFace(Resources resources, Canvas canvas, int faceId, int overlayId, Side side)
	{
		Bitmap face = BitmapFactory.decodeResource(resources, faceId);
		canvas.drawBitmap(face, null, new Rect(0, 0, meterWidth, meterHeight), null);
		face.recycle();

		// If 127 maps back to 127 through the log scale, the count is 127 / 8 = 15, giving ten
		// regular and five overload dark LEDs.
		drawLedColumn(canvas, side, false, 127);

		Bitmap overlay = BitmapFactory.decodeResource(resources, overlayId);
		canvas.drawBitmap(overlay, null, new Rect(0, 0, meterWidth, meterHeight), MediaUtils.getPaint());
		overlay.recycle();
	}

	/**
	 * Lights one LED per 8 units of the log-mapped level. The first ten are regular LEDs stepping
	 * up by ledStep; the rest are overload LEDs stepping by overStep, for at most 16 in all.
	 */
	public final void drawLedColumn(Canvas canvas, Side side, boolean isOn, int channelVolumeValue)
	{
		float logLevel = AppUtils.toLogScale(AppUtils.byteToFloat(channelVolumeValue));
		int ledsCount = AppUtils.floatToByte(logLevel) / 8;

		// Half the extra overload width; the left column's regular LEDs shift right by this much.
		int overPadding = (overWidth - ledWidth) / 2;

		int x, y;
		x = side == Side.Left ? leftLedX + overPadding : rightLedX;
		y = ledBottomY;

		// Unlit drawing targets a face bitmap whose origin is the meter corner, so the screen
		// offsets are removed; both tops are equal, so leftTop serves either side.
		if(!isOn)
		{
			x -= side == Side.Left ? leftX : rightX;
			y -= leftTop;
		}

		int regularLeds = 10;
		regularLeds = Math.min(ledsCount, regularLeds);
		for(int i = 0; i < regularLeds; ++i)
		{
			y -= ledStep;
			Bitmap ledBitmap = ledBitmaps[isOn ? 0 : 1];
			canvas.drawBitmap(ledBitmap, x, y, null);
		}

		int overLeds = 6;
		// With a count of ten or fewer, overLeds equals regularLeds and this loop draws nothing; a
		// count of 13 draws three overload LEDs.
		overLeds = Math.min(ledsCount, regularLeds + overLeds);
		for(int i = regularLeds; i < overLeds; ++i)
		{
			y -= overStep;
			Bitmap ledBitmap;
			float xPos;

			if(side == Side.Left)
			{
				int index;

				if(isOn)
					index = 2;
				else
					index = 3;

				ledBitmap = ledBitmaps[index];
				// At ratio 1, overPadding is 10, so x is leftLedX + 10 and the overload LED spans
				// leftLedX - 9 to leftLedX + 75. That ends one pixel right of the regular LEDs'
				// edge at leftLedX + 74 and widens the column to the left.
				xPos = x - (overWidth - ledWidth) + 1;
			}
			else
			{
				int index;

				if(isOn)
					index = 4;
				else
					index = 5;

				ledBitmap = ledBitmaps[index];
				// On the right, the overload LED shares the regular LEDs' left edge and extends
				// past their right edge by overWidth - ledWidth.
				xPos = x;
			}

			canvas.drawBitmap(ledBitmap, xPos, y, null);
		}
	}

	/**
	 * Same fit to the 162 by 658 reference meter as the other skins, then LED geometry is scaled
	 * from reference units.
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
		leftTop = rightTop = (this.height - meterHeight) / 2;

		int ledOffsetX = (int)(48.0 * ratio);
		leftLedX = leftX + ledOffsetX;
		rightLedX = rightX + ledOffsetX;
		ledBottomY = leftTop + meterHeight - (int)(90.0 * ratio);

		ledWidth = (int)(64.0 * ratio);
		ledHeight = (int)(64.0 * ratio);
		ledStep = (int)(35.0 * ratio);
		overWidth = (int)(84.0 * ratio);
		overHeight = (int)(64.0 * ratio);
		overStep = (int)(35.0 * ratio);

		// Reads the context stored by initialize; on displays with density 1.5 or less, both LED
		// pitches grow by one pixel.
		float displayDensity = context.getResources().getDisplayMetrics().density;
		if(displayDensity <= 1.5)
		{
			ledStep += 1;
			overStep += 1;
		}
	}
}
