/*
 * Renders a stereo LED level meter as two identical vertical panels centred in the view.
 * setMeterSize turns the view size into a scale ratio and pixel offsets. unfreeze then uses those
 * sizes to scale the four LED images and prebake a lit and an unlit panel bitmap. draw blits the
 * chosen panel twice, lights LEDs for each channel when active, and overlays a themed border. The
 * required call order is initialize, setMeterSize, unfreeze, then draw; dispose and every new
 * unfreeze recycle the bitmaps made before.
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

import app.music.util.MediaUtils;
import app.style.DisplaySkin;
import app.style.Side;
import app.support.AppUtils;
import app.ui.vumeter.ValueProvider;
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.VuMeterRenderer;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Draws two vertical LED meters side by side, each on a panel with 162:658 artwork
 * proportions. Every offset below is in artwork units multiplied by ratio.
 */
public class Gxf66VuSkin implements VuMeterRenderer
{
	public int width, height;
	public int meterWidth, meterHeight;
	public int leftX, leftY;
	public int rightX, rightY;
	public int gap;
	public int ledWidth, ledHeight;
	public int redLedWidth, redLedHeight;
	public int leftMeterX, rightMeterX;
	/**
	 * Y in view coordinates of the lowest LED, 82 artwork units above the panel's bottom edge.
	 */
	public int meterBottom;
	/**
	 * Vertical distance between consecutive green LEDs; each green step moves up by two of these.
	 */
	public int ledSpacing;
	/**
	 * Vertical pitch of each red LED, larger than ledSpacing because the red images are taller.
	 */
	public int ledStep;

	public Context context;
	/**
	 * Indexed 0 green lit, 1 green unlit, 2 red lit, 3 red unlit; drawLevel and drawBackground
	 * select images by these indexes.
	 */
	public Bitmap[] ledBitmaps;
	/**
	 * View-sized bitmaps holding the face, the unlit LEDs and the foreground, shared by both
	 * channels.
	 */
	public Bitmap onBitmap, offBitmap;
	public Drawable border;
	/**
	 * Shared by every LED draw in drawLevel, which sets its alpha before each bitmap so a faded
	 * LED never carries over to the next one.
	 */
	public Paint paint = new Paint();
	
	@Override
	public void initialize(Context context, DisplaySkin skin)
	{
		this.context = context;
	}
	
	@Override
	public void setMeterSize(int width, int height, double zoomFactor)
	{
		this.width = width;
		this.height = height;

		// Meter height fills the view less 8 px, and width follows the 162:658 aspect. With height
		// 666 the ratio is 1, giving a 162 px meter and a 16 px gap, so the pair needs 340 px.
		this.meterHeight = (this.height - 8);

		double ratio = this.meterHeight / 658d;
		this.meterWidth = (int)(162d * ratio);
		this.gap = (int)(16d * ratio);

		// If both meters and the gap overflow, width becomes the limit. Width 300 and height 666
		// give meterWidth 142, ratio about 0.877 and meterHeight 576.
		if((this.meterWidth * 2 + this.gap) > this.width)
		{
			this.meterWidth = (this.width - this.gap) / 2;
			ratio = this.meterWidth / 162d;

			this.meterHeight = (int)(658d * ratio);
		}

		// The gap is recomputed with the final ratio. In the width-limited example it becomes 14,
		// which gives leftX 1 and leftY 45.
		this.gap = (int)(16d * ratio);

		this.leftX = (this.width - (this.meterWidth * 2 + this.gap)) / 2;
		this.rightX = leftX + this.meterWidth + this.gap;
		
		this.leftY = this.rightY = (this.height - this.meterHeight) / 2;

		// The LED column starts 42 artwork units in from each panel's left edge.
		this.leftMeterX = this.leftX + (int)(42d * ratio);
		this.rightMeterX = this.rightX + (int)(42d * ratio);

		this.meterBottom = this.leftY + this.meterHeight - (int)(82d * ratio);

		// Green and red LEDs share a width, but red ones are taller, at 52 against 46 units.
		this.ledWidth = (int)(82d * ratio);
		this.ledHeight = (int)(46d * ratio);
		this.redLedWidth = (int)(82d * ratio);
		this.redLedHeight = (int)(52d * ratio);
		this.ledSpacing = (int)(20d * ratio);
		
		this.ledStep = (int)(30d * ratio);
	}
	
	@Override
	public void unfreeze()
	{
		Resources resources = this.context.getResources();
		
		// Recycles bitmaps from any earlier unfreeze, so calling it again after a resize does not
		// keep the old ones alive.
		releaseBitmaps();
		
		this.ledBitmaps = new Bitmap[4];
		
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_v_green_on);
		this.ledBitmaps[0] = Bitmap.createScaledBitmap(bitmap, this.ledWidth, this.ledHeight, false);
		
		// createScaledBitmap can return its source when the size already matches, so the source is
		// recycled only when a new bitmap was made.
		if(bitmap != this.ledBitmaps[0])
			bitmap.recycle();
		
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_v_green_off);
		this.ledBitmaps[1] = Bitmap.createScaledBitmap(bitmap, this.ledWidth, this.ledHeight, false);
		
		if(bitmap != this.ledBitmaps[1])
			bitmap.recycle();

		bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_on);
		this.ledBitmaps[2] = Bitmap.createScaledBitmap(bitmap, this.redLedWidth, this.redLedHeight, false);
		
		if(bitmap != this.ledBitmaps[2])
			bitmap.recycle();
		
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_off);
		this.ledBitmaps[3] = Bitmap.createScaledBitmap(bitmap, this.redLedWidth, this.redLedHeight, false);
		
		if(bitmap != this.ledBitmaps[3])
			bitmap.recycle();

		// The panels must be built after the LED images exist, because drawBackground paints the
		// unlit LEDs from ledBitmaps.
		this.onBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(this.onBitmap);
		
		drawBackground(resources, canvas, R.drawable.vu_led_v_background, R.drawable.vu_gxf66_v_foreground_on);

		canvas.setBitmap(null);
		
		this.offBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

		canvas = new Canvas(this.offBitmap);
		
		drawBackground(resources, canvas, R.drawable.vu_led_v_background, R.drawable.vu_gxf66_v_foreground_off);

		canvas.setBitmap(null);
		
		// The border is fetched from the current theme on each unfreeze, since releaseBitmaps
		// cleared it.
		this.border = MediaUtils.getThemeDrawable(this.context.getTheme(), R.attr.attrVUBorder);
	}
	
	@Override
	public void draw(Canvas canvas, ValueProvider values, boolean active)
	{
		// The same prebaked panel is drawn at both positions; only the lit LEDs differ per
		// channel.
		canvas.drawBitmap(active ? this.onBitmap : this.offBitmap, this.leftX, this.leftY, null);
		canvas.drawBitmap(active ? this.onBitmap : this.offBitmap, this.rightX, this.rightY, null);
		
		// When inactive only the unlit panel shows, so no LEDs are drawn over it.
		if(active)
		{
			// values must be a VuLevels here, or the cast throws.
			drawLevel(canvas, Side.Left, active, ((VuLevels)values).left);
			drawLevel(canvas, Side.Right, active, ((VuLevels)values).right);
		}
		
		// The border is drawn last so it overlays both the panel and the lit LEDs.
		this.border.setBounds(this.leftX, this.leftY, this.leftX + this.meterWidth, this.leftY + this.meterHeight);
        this.border.draw(canvas);

        this.border.setBounds(this.rightX, this.rightY, this.rightX + this.meterWidth, this.rightY + this.meterHeight);
        this.border.draw(canvas);
	}
	
	@Override
	public void dispose()
	{
		releaseBitmaps();
	}

	/**
	 * Converts the raw level to log scale, halves it into an LED count and groups every four LEDs
	 * into a step, rounding up. For a log level of 50, maxLeds is 25, remainder 1 and leds 7.
	 * Seven green steps then light fourteen LEDs, and the top pair gets alpha 127 from 64*2-1.
	 * Steps from index 10 through 15 are single red LEDs.
	 */
	public final void drawLevel(Canvas canvas, Side side, boolean on, int rawLevel)
	{
		int level = AppUtils.floatToByte(AppUtils.toLogScale(AppUtils.byteToFloat(rawLevel)));
		byte maxLeds = (byte)(level / 2);
		byte remainder = (byte)(maxLeds % 4);
		byte leds = (byte)(maxLeds / 4 + ((remainder > 0) ? 1 : 0));

		int meterX = (side == Side.Left) ? this.leftMeterX : this.rightMeterX;
		int meterY = this.meterBottom;

		// When off, coordinates become relative to the panel origin, as for drawing into the panel
		// bitmap.
		if(!on)
		{
			meterX -= this.leftX;
			meterY -= this.leftY;
		}

		// Pre-offset by one spacing so the loop's first decrement lands the lowest LED exactly on
		// meterBottom.
		meterY += this.ledSpacing;

		// Each green step lights two LEDs; the topmost one is faded by the remainder
		for(int i = 0, j = Math.min(leds, 10); i < j; ++i)
		{
			this.paint.setAlpha((i == (leds - 1) && remainder > 0) ? (byte)(((64 * (remainder + 1)) - 1) & 0xFF) : 255);
			meterY -= this.ledSpacing;
			canvas.drawBitmap(this.ledBitmaps[!on ? 1 : 0], meterX, meterY, this.paint);
			meterY -= this.ledSpacing;
			canvas.drawBitmap(this.ledBitmaps[!on ? 1 : 0], meterX, meterY, this.paint);
		}

		// Moves the start point down by an eighth of a spacing before the red section climbs in
		// ledStep increments.
		meterY += this.ledSpacing / 8;
		
		// Red LEDs begin at step index 10, so they appear only when leds exceeds 10, with one LED
		// per step.
		for(int i = 10, j = Math.min(leds, 16); i < j; ++i)
		{
			this.paint.setAlpha((i == (leds - 1) && remainder > 0) ? (byte)(((64 * (remainder + 1)) - 1) & 0xFF) : 255);
			meterY -= this.ledStep;
			canvas.drawBitmap(this.ledBitmaps[on ? 2 : 3], meterX, meterY, this.paint);
		}
	}
	
	/**
	 * Paints one panel into a canvas whose origin is the panel corner: the face image stretched to
	 * meter size, then every unlit LED position, then the foreground image on top.
	 */
	public final void drawBackground(Resources resources, Canvas canvas, int meterFaceResId, int foregroundResId)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(resources, meterFaceResId);
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, this.meterWidth, this.meterHeight), null);
		bitmap.recycle();

		// Unlit LEDs are drawn for the full scale
		int level = 127;
		Side side = Side.Left;

		int logarithmicLevel = AppUtils.floatToByte(AppUtils.toLogScale(AppUtils.byteToFloat(level)));
		// Dividing by 8 matches drawLevel's halving and quartering, but rounds down where
		// drawLevel rounds a partial step up.
		int leds = logarithmicLevel / 8;

		int meterX = (side == Side.Left) ? this.leftMeterX : this.rightMeterX;
		int meterY = this.meterBottom;

		// Offsets are made relative to the panel, since this draws into the panel bitmap rather
		// than the view.
		meterX -= this.leftX;
		meterY -= this.leftY;

		meterY += this.ledSpacing;

		for(int i = 0, j = Math.min(leds, 10); i < j; ++i)
		{
			meterY -= this.ledSpacing;
			canvas.drawBitmap(this.ledBitmaps[1], meterX, meterY, null);
			meterY -= this.ledSpacing;
			canvas.drawBitmap(this.ledBitmaps[1], meterX, meterY, null);
		}

		meterY += this.ledSpacing / 8;
		
		for(int i = 10, j = Math.min(leds, 16); i <= j; ++i)
		{
			meterY -= this.ledStep;
			canvas.drawBitmap(this.ledBitmaps[3], meterX, meterY, null);
		}

		bitmap = BitmapFactory.decodeResource(resources, foregroundResId);
		// The foreground is drawn last, with the shared MediaUtils paint, so it covers the LEDs
		// beneath it.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, this.meterWidth, this.meterHeight), MediaUtils.getPaint());
		bitmap.recycle();
	}
	
	/**
	 * Recycles the LED images and both panels; ledBitmaps and border are cleared so the next
	 * unfreeze rebuilds them.
	 */
	public final void releaseBitmaps()
	{
		if(this.ledBitmaps != null)
		{
			for(int i = 0; i < this.ledBitmaps.length; ++i)
				MediaUtils.recycleBitmap(this.ledBitmaps[i]);

			this.ledBitmaps = null;
		}
		
		MediaUtils.recycleBitmap(this.onBitmap);
		MediaUtils.recycleBitmap(this.offBitmap);
		
		this.border = null;	
	}
}
