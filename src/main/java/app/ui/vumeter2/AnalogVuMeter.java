/*
 * Renders a stereo analog meter: one skin background is drawn at the left edge and again
 * right-aligned, a needle is swept over each copy from its channel level, and clip lamps, a "+5dB"
 * label and border frames go on top. initialize stores context and skin, setMeterSize turns the
 * ratio into pixel geometry, and unfreeze decodes bitmaps and builds paints from that geometry, so
 * all three must run before draw. dispose recycles the backgrounds and drops the drawables, so
 * drawing again needs another unfreeze.
 */
package app.ui.vumeter2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.music.util.MediaUtils;
import app.style.DisplaySkin;
import app.support.AppUtils;
import app.ui.vumeter.ValueProvider;
import app.ui.vumeter.VuLevels;
import app.ui.vumeter.VuMeterRenderer;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.mod.R;

/**
 * VU meter renderer that draws a needle
 */
public class AnalogVuMeter implements VuMeterRenderer {

	public Context context;
	public DisplaySkin skin;

	public Bitmap backgroundOn;
	public Bitmap backgroundOff;
	public Drawable clipOnDrawable;
	public Drawable clipOffDrawable;
	public Drawable borderDrawable;
	public Paint needlePaint;
	public Paint textPaint;

	public int width;
	public int height;
	public int backgroundWidth;
	public int pivotX;
	public int pivotY;
	public int clipSize;
	public int textX;
	public int textY;
	
	@Override
	public void initialize(Context context, DisplaySkin skin) {
		this.context = context;
		this.skin = skin;
	}

	// Called to scale some values depending on the screen density
	public final int scaleForDensity(float width) {
		float density = App.instance.getResources().getDisplayMetrics().density;
		float multiplier;
		
		// Buckets density with inclusive thresholds: 2.0 falls in the <= 2 branch and gives 3, and
		// anything above 3 gives 5.
		if(density <= 0.75) multiplier = 1f;
		else if(density <= 1f) multiplier = 1.5f;
		else if(density <= 1.5) multiplier = 2f;
		else if(density <= 2f) multiplier = 3f;
		else if(density <= 3f) multiplier = 4f;
		else multiplier = 5f;
		
		// Truncates: a stroke of 1.25 at multiplier 3 is 3.75, returned as 3.
		return (int)(width * multiplier);
	}
	
	@Override
	public void setMeterSize(int width, int height, double ratio) {
		this.width = width;
		this.height = height;
		
		// Geometry is given for a 450-pixel-wide face and truncated after scaling: ratio 0.5 gives
		// backgroundWidth 225, pivot (112, 150) and clipSize 39.
		backgroundWidth = (int)(450 * ratio);
		pivotX = (int)(225 * ratio);
		pivotY = (int)(300 * ratio);
		clipSize = (int)(78 * ratio);
	}
	
	@Override
	public void unfreeze() {
		Resources resources = context.getResources();
		
		needlePaint = new Paint();
		needlePaint.setAntiAlias(true);
		needlePaint.setStyle(Paint.Style.FILL);
		needlePaint.setStrokeJoin(Paint.Join.ROUND);
		
		textPaint = new Paint();
		textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.vumeter_clip_font_size));
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textPaint.setColor(AppUtils.textColorSecondary);
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setDither(true);
		
		// Releases the pair from an earlier unfreeze before the current skin's pair is decoded.
		MediaUtils.recycleBitmap(backgroundOn);
		MediaUtils.recycleBitmap(backgroundOff);
		
		clipOnDrawable = null;
		clipOffDrawable = null;
		borderDrawable = null;
		
		// Each of these skins has its own off/on backgrounds, decoded at backgroundWidth by full
		// height, and its own needle thickness.
		if(skin == DisplaySkin.AnalogWhite) {
			backgroundOff = MediaUtils.decodeScaledResource(resources, R.drawable.vu_nak1000ii_background_off, backgroundWidth, height);
			backgroundOn = MediaUtils.decodeScaledResource(resources, R.drawable.vu_nak1000ii_background_on, backgroundWidth, height);
			needlePaint.setStrokeWidth(scaleForDensity(1f));
		} else if(skin == DisplaySkin.AnalogDark) {
			backgroundOff = MediaUtils.decodeScaledResource(resources, R.drawable.vu_ad_background_off, backgroundWidth, height);
			backgroundOn = MediaUtils.decodeScaledResource(resources, R.drawable.vu_ad_background_on, backgroundWidth, height);
			needlePaint.setStrokeWidth(scaleForDensity(1.5f));
		} else if(skin == DisplaySkin.AnalogBlue) {
			backgroundOff = MediaUtils.decodeScaledResource(resources, R.drawable.vu_5020_background_off, backgroundWidth, height);
			backgroundOn = MediaUtils.decodeScaledResource(resources, R.drawable.vu_5020_background_on, backgroundWidth, height);
			needlePaint.setStrokeWidth(scaleForDensity(1.25f));
		} else if(skin == DisplaySkin.AnalogM508) {
			backgroundOff = MediaUtils.decodeScaledResource(resources, R.drawable.vu_e550_background_off, backgroundWidth, height);
			backgroundOn = MediaUtils.decodeScaledResource(resources, R.drawable.vu_e550_background_on, backgroundWidth, height);
			needlePaint.setStrokeWidth(scaleForDensity(1.1f));
		} else if(skin == DisplaySkin.AnalogF77M) {
			backgroundOff = MediaUtils.decodeScaledResource(resources, R.drawable.vu_f77m_background_off, backgroundWidth, height);
			backgroundOn = MediaUtils.decodeScaledResource(resources, R.drawable.vu_f77m_background_on, backgroundWidth, height);
			needlePaint.setStrokeWidth(scaleForDensity(1.25f));
		} 
		
		// Theme attributes are read in the order off, on, border, matching the indexes used below.
		TypedArray values = context.getTheme().obtainStyledAttributes(new int[] { R.attr.attrVUClipOff, R.attr.attrVUClipOn, R.attr.attrVUBorder });
		clipOffDrawable = values.getDrawable(0);
		clipOnDrawable = values.getDrawable(1);
		borderDrawable = values.getDrawable(2);
		values.recycle();
		
		// The label position is fixed here so draw can reuse it: textX centers the text across the
		// whole width, and textY drops the baseline below the middle by the bound height / 2.4,
		// e.g. height 200 and a bound of 24 give 110.
		Rect bounds = new Rect();
		textPaint.getTextBounds("+5dB", 0, 4, bounds);
		
		textX = (width / 2) - (bounds.width() / 2);
		textY = (height / 2) + (int)(bounds.height() / 2.4);
	}

	@Override
	public void draw(Canvas graphics, ValueProvider values, boolean playing) {
		int color;
		Bitmap bitmap;

		if (!playing) {
			if(skin == DisplaySkin.AnalogWhite) color = R.color.darkGray;
			else if(skin == DisplaySkin.AnalogM508) color = R.color.bordeaux;
			else color = R.color.creamLight;
			
			needlePaint.setColor(context.getResources().getColor(color));
			graphics.drawBitmap(backgroundOff, 0f, 0f, null);
			bitmap = backgroundOff;
		} else {
			if(skin == DisplaySkin.AnalogWhite) color = R.color.black;
			else if(skin == DisplaySkin.AnalogM508) color = R.color.red;
			else color = R.color.white;
			
			needlePaint.setColor(context.getResources().getColor(color));
			graphics.drawBitmap(backgroundOn, 0f, 0f, null);
			bitmap = backgroundOn;
		}

		// The chosen background was already drawn at x 0 for the left channel; this repeats it
		// right-aligned for the right channel.
		graphics.drawBitmap(bitmap, width - backgroundWidth, 0f, null);

		drawNeedle(graphics, ((VuLevels) values).left, 0);
		drawNeedle(graphics, ((VuLevels) values).right, width - backgroundWidth);
		
		int centerX = width / 2;
		int clipSizeHalf = clipSize / 2;
		
		// Lamps sit on the center line between the two faces, centered at one fifth and four
		// fifths of the height, the right one 2 pixels lower: height 200 and clipSize 39 give y 21
		// and 143.
		drawClipIndicator(graphics, centerX - clipSizeHalf, (height / 5) - clipSizeHalf, ((VuLevels) values).left);
		drawClipIndicator(graphics, centerX - clipSizeHalf, (height / 5 * 4) - (clipSize / 2) + 2, ((VuLevels) values).right);
		
		graphics.drawText("+5dB", textX, textY, textPaint);
		
		borderDrawable.setBounds(0, 0, backgroundWidth, height);
		borderDrawable.draw(graphics);
		borderDrawable.setBounds(width - backgroundWidth, 0, width, height);
		borderDrawable.draw(graphics);
	}

	@Override
	public void dispose() {
		MediaUtils.recycleBitmap(backgroundOn);
		MediaUtils.recycleBitmap(backgroundOff);
		
		clipOnDrawable = null;
		clipOffDrawable = null;
		borderDrawable = null;
	}

	/**
	 * byteToFloat and toLogScale map the level, then * 90 - 45 turns a mapped 0, 0.5 or 1 into
	 * -45, 0 or +45 degrees. Subtracting a quarter turn makes 0 degrees point straight up on
	 * screen, since cos is 0 and sin is -1 there. The needle is 1.2 times the height, truncated,
	 * and offset shifts both ends onto the chosen face.
	 */
	public final void drawNeedle(Canvas graphics, int level, int offset) {
		double degrees = AppUtils.toLogScale(AppUtils.byteToFloat(level)) * 90f - 45f;
		double radians = Math.toRadians(degrees) - (Math.PI / 2);
		
		double needleLength = (int)(height * 1.2);
		double cosRadians = Math.cos(radians);
		int endX = (int)(pivotX + needleLength * cosRadians);
		double sinRadians = Math.sin(radians);
		int endY = (int)(pivotY + needleLength * sinRadians);
		
		graphics.drawLine(pivotX + offset, pivotY, endX + offset, endY, needlePaint);
	}

	/**
	 * The signed byte lights the lamp only from 100 to 127; bounds are set on every call because
	 * both lamps share the same two drawables.
	 */
	public final void drawClipIndicator(Canvas graphics, int x, int y, byte level) {
		Drawable drawable;
		
		if (level >= 100) {
			clipOnDrawable.setBounds(x, y, x + clipSize, y + clipSize);
			drawable = clipOnDrawable;
		} else {
			clipOffDrawable.setBounds(x, y, x + clipSize, y + clipSize);
			drawable = clipOffDrawable;
		}

		drawable.draw(graphics);
	}
}
