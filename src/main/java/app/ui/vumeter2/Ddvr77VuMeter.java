/*
 * Renders a two-channel dot-matrix level meter whose columns are 5 by 3 grids of points: nine
 * orange columns, then red ones up to ledCount. unfreeze loads three point images and paints the
 * off grids between background and foreground into a lit and an unlit frame. draw copies one frame
 * and, while playing, overlays the lit columns for each channel before the theme border.
 * initialize must run before setMeterSize, which reads the screen density through the stored
 * context, and both must run before unfreeze.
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

public class Ddvr77VuMeter implements VuMeterRenderer
{
	/**
	 * ledCount is the number of columns per channel; setMeterSize lowers it to 14 on low density
	 * screens.
	 */
	public int					width, height, ledWidth, ledHeight, startX, stepX, leftY, rightY,
								ledCount = 15;
	/**
	 * Image 0 is the orange point on, 1 the point off and 2 the red point on; the off image serves
	 * both colours.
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
		
		// At ratio 2.0 a point is 60 px and the step 24 px, so points overlap. A block spans
		// five steps, 120 px.
		ledWidth = ledHeight = (int)(30 * ratio);
		
		// At ratio 2.0 the first column starts at x 172 and the channels at y 54 and 290.
		startX = (int)(86 * ratio);
		leftY = (int)(27 * ratio);
		rightY = (int)(145 * ratio);
		stepX = (int)(12 * ratio);

		// low density screens get wider spacing and one column less than 15
		if (context.getResources().getDisplayMetrics().density <= 1.5)
		{
			++stepX;
			ledCount = 14;
		}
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
	
	/**
	 * Draws one column of five points across and three down, using stepX as the spacing on both
	 * axes, so a column is 4 * stepX + ledWidth wide and 2 * stepX + ledHeight high.
	 */
	public final void drawGrid(Canvas canvas, Bitmap led, int x, int y)
	{
		for (int w = 0; w < 5; ++w)
		{
			int tmp_x = x + (stepX * w);
			
			for (int h = 0; h < 3; ++h)
			{
				int tmp_y = y + (stepX * h);
				canvas.drawBitmap(led, tmp_x, tmp_y, null);
			}
		}
	}
	
	public final void drawLeds(Canvas canvas, Side side, boolean playing, int value)
	{
		// Example: a log-scaled byte of 40 gives step 40 / 8 - 1 = 4, so columns 0 to 4 get full
		// grids and every later column gets a single point. When not playing the step is ignored
		// and every column gets a full grid of off points.
		int step = (AppUtils.floatToByte(AppUtils.toLogScale(AppUtils.byteToFloat(value))) / 8) - 1;
		
		int y, x = startX, offset_y;
		y = (side == Side.Left) ? leftY : rightY;
		
		Bitmap bmp = null;
		
		for (int i = 0; i < 9; ++i)
		{
			if (!playing)
				bmp = ledBitmaps[1];
			else
			{
				if (i <= step)
					bmp = ledBitmaps[0];
				else
				{
					// above the level only a single point of the column is drawn
					bmp = ledBitmaps[0];
					
					// The single point sits in the grid's last column, on the bottom row for the
					// left channel and on the top row for the right.
					offset_y = (side == Side.Left) ? stepX * 2 : 0;
					
					canvas.drawBitmap(bmp, x + (stepX * 4), y + offset_y, null);
					// Each column advances five steps whether a grid or a single point was drawn,
					// so the columns keep their places.
					x += stepX * 5;
					
					continue;
				}
			}
			
			drawGrid(canvas, bmp, x, y);
			
			x += stepX * 5;
		}
		
		// Columns 9 up to ledCount use the red point; with 15 columns that makes six red columns.
		for (int i = 9; i < ledCount; ++i)
		{
			if (!playing)
				bmp = ledBitmaps[1];
			else
			{
				if (i <= step)
					bmp = ledBitmaps[2];
				else
				{
					bmp = ledBitmaps[2];
					
					offset_y = (side == Side.Left) ? stepX * 2 : 0;
					
					canvas.drawBitmap(bmp, x + (stepX * 4), y + offset_y, null);
					x += stepX * 5;
					
					continue;
				}
			}
			
			drawGrid(canvas, bmp, x, y);
			
			x += stepX * 5;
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
		
		ledBitmaps = new Bitmap[3];
		ledBitmaps[0] = MediaUtils.decodeScaledResource(resources, R.drawable.vu_ddvr77_point_orange_on, ledWidth, ledHeight);
		ledBitmaps[1] = MediaUtils.decodeScaledResource(resources, R.drawable.vu_ddvr77_point_off, ledWidth, ledHeight);
		ledBitmaps[2] = MediaUtils.decodeScaledResource(resources, R.drawable.vu_ddvr77_point_red_on, ledWidth, ledHeight);
		
		litBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(litBitmap);
		drawBackground(resources, canvas, R.drawable.vu_led_background, R.drawable.vu_ddvr77_foreground_on);
		canvas.setBitmap(null);
		
		unlitBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(unlitBitmap);
		drawBackground(resources, canvas, R.drawable.vu_led_background, R.drawable.vu_ddvr77_foreground_off);
		canvas.setBitmap(null);
		
		borderDrawable = MediaUtils.getThemeDrawable(context.getTheme(), R.attr.attrVUBorder);
	}
}
