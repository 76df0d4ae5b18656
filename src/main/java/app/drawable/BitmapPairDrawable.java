package app.drawable;

import android.graphics.Bitmap;

import app.util.lifecycle.Disposable;
import app.music.util.MediaUtils;

/**
 * Holds a front and a back bitmap measured against a design size. dispose recycles both, so
 * neither may be used after disposal.
 */
public class BitmapPairDrawable implements Disposable
{
    public Bitmap frontBitmap;
    public Bitmap backBitmap;

    public double layoutWidth;
    public double layoutHeight;
    public double layoutScale;

    public double designWidth;
    public double designHeight;
    public double originX;
    public double originY;

    public BitmapPairDrawable(int width, int height)
    {
        designWidth = width;
        designHeight = height;
        double designWidth = this.designWidth;
    }

    @Override
    public void dispose()
    {
        MediaUtils.recycleBitmap(frontBitmap);
        MediaUtils.recycleBitmap(backBitmap);
    }
}
