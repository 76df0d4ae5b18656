package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.util.lifecycle.Disposable;
import app.music.model.items.SongInfo;
import app.music.util.MediaUtils;

public class BaseDrawable implements Disposable
{
    public SongInfo songInfo;

    public double designWidth;
    public double designHeight;
    public double scale;
    public double contentHeight;
    public double contentWidth;

    public double posX;
    public double posY;
    public double posZ;

    public double offsetX;
    public double offsetY;

    public float rotation;
    public Bitmap bitmap;

    public Bitmap scaledBitmap;

    public BaseDrawable(int width, int height, SongInfo songInfo)
    {
        designWidth = width;
        designHeight = height;

        // Scale is relative to a design 1200 units wide. A designWidth of 600 gives 0.5.
        scale = (double)designWidth / 1200.0;

        this.songInfo = songInfo;
    }

    /**
     * Subclasses must override this, because the base version always throws.
     */
    public void draw(Context context, Canvas c)
    {
        throw new java.lang.NullPointerException();
    }

    /**
     * Recycles both bitmaps this object owns. Don't draw them after dispose.
     */
    @Override
    public void dispose()
    {
        MediaUtils.recycleBitmap(scaledBitmap);
        MediaUtils.recycleBitmap(bitmap);
    }
}
