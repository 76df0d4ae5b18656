package app.drawable;

import android.graphics.Bitmap;

import app.util.lifecycle.Disposable;
import app.music.util.MediaUtils;

/**
 * Holds a cover and a shadow bitmap measured against a design size. dispose recycles both, so
 * neither may be used after disposal.
 */
public class BitmapPairDrawable implements Disposable
{
    public Bitmap coverBitmap;
    public Bitmap shadowBitmap;

    public double coverSize;
    public double shadowSize;
    public double shadowOffset;

    public double viewWidth;
    public double viewHeight;
    public double left;
    public double top;

    public BitmapPairDrawable(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void dispose()
    {
        MediaUtils.recycleBitmap(coverBitmap);
        MediaUtils.recycleBitmap(shadowBitmap);
    }
}
