/*
 * Renders a cassette picture and its shadow into bitmaps and draws both rotated on a canvas.
 * Callers run setLayout first, which turns fractional coordinates into design pixels and derives
 * the shadow box. loadShadow then scales the shadow and calls renderCassette, which snapshots the
 * player's CassetteView and fits it to the layout box. This class owns both bitmaps: each reload
 * recycles the previous one, and dispose recycles both.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import app.util.Logger;
import app.util.lifecycle.Disposable;
import app.music.model.items.SongInfo;
import app.player.debug.report.view.ViewSnapshot;
import app.player.fragment.PlayerFragment;
import app.prefs.UserPrefs;
import app.style.LabelFormat;
import app.support.AppUtils;
import app.track.Track;
import app.ui.cassette2.CassetteViewMode;
import app.core.music.components.PlayerComponent;
import app.music.util.MediaUtils;

import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;
import com.syterel.compactcassetteplayer.mod.R;

public class CassetteDrawable implements Disposable
{
    public double designWidth;
    public double designHeight;

    public float rotation;

    public Bitmap cassetteBitmap;
    public Bitmap shadowBitmap;

    public double x, y, width, height;
    public double cassetteX, cassetteY, cassetteWidth, cassetteHeight;
    public double shadowX, shadowY, shadowWidth, shadowHeight;

    public double scale;

    public CassetteDrawable(int width, int height)
    {
        designWidth = width;
        designHeight = height;
    }

    /**
     * x, y, width and height are fractions of the design size. For a 1200x800 design, x 0.1 and
     * width 0.5 give a left edge of 120 px and a width of 600 px.
     */
    public void setLayout(double x, double y, double width, double height, float rotation)
    {
        this.rotation = rotation;

        double designWidth = this.designWidth;
        double designHeight = this.designHeight;

        this.x = x * designWidth;
        this.y = y * designHeight;

        this.width = width * designWidth;
        this.height = height * designHeight;

        // The shadow starts 3.713% of the width left of the box and is 1.07426 times as wide, so
        // it overhangs both sides equally. With a width of 600 it starts 22.278 px further left
        // and is 644.556 px wide. Vertically it hangs further below than above.
        shadowX = this.x - 0.03713 * this.width;
        shadowY = this.y - 0.06324 * this.height;

        shadowWidth = this.width * 1.0742600000000002;
        shadowHeight = this.height * 1.29324;

        scale = 1.0;
    }

    public void loadShadow(Context context)
    {
        MediaUtils.recycleBitmap(shadowBitmap);

        Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_cassette_shadow);
        // setLayout must run first; while the shadow size is still 0, createScaledBitmap rejects
        // it.
        shadowBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int)shadowWidth, (int)shadowHeight, false);
        // createScaledBitmap can return the source itself, so the source is recycled only when a
        // new bitmap was made.
        if (sourceBitmap != shadowBitmap)
            sourceBitmap.recycle();

        renderCassette(context, null, false, null);
    }

    public void renderCassette(Context context, Track trackToDraw, boolean setLabelInfo, SongInfo songInfo)
    {
        PlayerComponent fragment = AppUtils.getComponent(PlayerComponent.class);

        if (!(fragment instanceof PlayerFragment)) {
            return;
        }

        CassetteView cassetteView = ((PlayerFragment)fragment).cassetteView;

        if (!(cassetteView instanceof CassetteView)) {
            cassetteBitmap = null;
            return;
        }

        Bitmap sourceBitmap;
        {
            // The track, the label-writing preference and the drawing mode are changed only for
            // the snapshot and set back below. With setLabelInfo, a null songInfo blanks the label
            // through LabelFormat.Nothing.
            Track oldCassetteInfo = cassetteView.getCassetteInfo();
            LabelFormat oldLabelWritings = UserPrefs.getLabelWritings();
            cassetteView.setDrawingType(CassetteViewMode.CassetteOnly);

            if (setLabelInfo) {
                UserPrefs.setLabelWritings(songInfo != null ? oldLabelWritings : LabelFormat.Nothing);
                cassetteView.setCassetteLabel(songInfo);
            }

            if (trackToDraw != null) {
                cassetteView.setCassetteInfo(trackToDraw);
                cassetteView.invalidate();
            }

            cassetteView.clearFocus();
            cassetteView.setPressed(false);

            boolean willNotCacheDrawing = cassetteView.willNotCacheDrawing();
            cassetteView.setWillNotCacheDrawing(false);

            // A zero cache background gives the snapshot a transparent background. A cache built
            // with another colour is destroyed so that buildDrawingCache makes a fresh one.
            int color = cassetteView.getDrawingCacheBackgroundColor();
            cassetteView.setDrawingCacheBackgroundColor(0);

            if (color != 0)
                cassetteView.destroyDrawingCache();

            cassetteView.buildDrawingCache();
            Bitmap bitmap_cache = cassetteView.getDrawingCache();

            if (bitmap_cache == null)
            {
                Logger.logError(ViewSnapshot.class.getSimpleName(), new RuntimeException());
                sourceBitmap = null;
            }
            else
            {
                bitmap_cache = Bitmap.createBitmap(bitmap_cache);
                cassetteView.destroyDrawingCache();
                sourceBitmap = bitmap_cache;
            }
            cassetteView.setWillNotCacheDrawing(willNotCacheDrawing);
            cassetteView.setDrawingCacheBackgroundColor(color);

            if (setLabelInfo) {
                UserPrefs.setLabelWritings(oldLabelWritings);
                cassetteView.setCassetteLabel(cassetteView.getSongInfo());
            }

            if (trackToDraw != null) {
                cassetteView.setCassetteInfo(oldCassetteInfo);
            }

            cassetteView.setDrawingType(CassetteViewMode.CassetteAndTransport);
        }
        if (sourceBitmap == null) {
            return;
        }
        scale = 1.0;

        cassetteWidth = width * scale;
        // The cassette fills the box width and keeps the snapshot's aspect ratio: a 300x200
        // snapshot in a box 600 wide becomes 600x400. It is then centred, e.g. y + (300 - 400) / 2
        // = y - 50 for a box 300 high.
        cassetteHeight = width / sourceBitmap.getWidth() * (sourceBitmap.getHeight() * scale);

        cassetteX = x + (width - cassetteWidth) / 2.0;
        cassetteY = y + (height - cassetteHeight) / 2.0;

        // The old bitmap is recycled only once a new source exists.
        MediaUtils.recycleBitmap(cassetteBitmap);

        cassetteBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int)cassetteWidth, (int)cassetteHeight, false);

        if (sourceBitmap == cassetteBitmap)
            return;

        sourceBitmap.recycle();
    }

    public void draw(Context context, Canvas c)
    {
        if (shadowBitmap != null)
        {
            Matrix m = new Matrix();
            // The shadow rotates about the cassette centre, expressed in the shadow's own
            // coordinates, so both turn about the same point. Translations are truncated to whole
            // pixels.
            m.postRotate(rotation, (float)((cassetteWidth / 2.0) + cassetteX - shadowX), (float)((cassetteHeight / 2.0) + cassetteY - shadowY));
            m.postTranslate((int)shadowX, (int)shadowY);
            c.drawBitmap(shadowBitmap, m, MediaUtils.getPaint());
        }
        if (cassetteBitmap != null)
        {
            Matrix m = new Matrix();
            m.postRotate(rotation, (float)(cassetteWidth / 2.0), (float)(cassetteHeight / 2.0));
            m.postTranslate((int)cassetteX, (int)cassetteY);
            c.drawBitmap(cassetteBitmap, m, MediaUtils.getPaint());
        }
    }

    @Override
    public void dispose()
    {
        MediaUtils.recycleBitmap(shadowBitmap);
        MediaUtils.recycleBitmap(cassetteBitmap);
    }
}
