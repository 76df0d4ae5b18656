/*
 * Holds the shared layout state for a drawable tied to one song: the view size, a density scaled
 * from the view width, position and cover geometry, and two bitmaps. The fields are public and set
 * by callers. dispose recycles both bitmaps, so neither may be drawn after it.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.util.lifecycle.Disposable;
import app.music.model.items.SongInfo;
import app.music.util.MediaUtils;

public class BaseDrawable implements Disposable
{
    public SongInfo song;

    public double viewWidth;
    public double viewHeight;
    public double density;
    public double height;
    public double width;

    public double left;
    public double top;
    public double coverSize;

    public double coverX;
    public double coverY;

    public float rotation;
    public Bitmap templateBitmap;

    public Bitmap coverBitmap;

    public BaseDrawable(int width, int height, SongInfo songInfo)
    {
        viewWidth = width;
        viewHeight = height;

        // Density is relative to a design 1200 units wide. A viewWidth of 600 gives 0.5.
        density = (double)viewWidth / 1200.0;

        this.song = songInfo;
    }

    /**
     * Subclasses override this; LabelDrawable draws the artist and album lines here.
     */
    public void drawText(Context context, Canvas c)
    {
        throw new java.lang.NullPointerException();
    }

    @Override
    public void dispose()
    {
        MediaUtils.recycleBitmap(coverBitmap);
        MediaUtils.recycleBitmap(templateBitmap);
    }
}
