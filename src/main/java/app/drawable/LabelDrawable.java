package app.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

import app.music.model.items.SongInfo;
import app.music.util.MediaUtils;

/**
 * Draws the artist and album lines, centered, stacked from labelY downwards.
 */
public class LabelDrawable extends BaseDrawable
{
    public double titleX;
    public double titleY;
    public double titleWidth;
    public Paint titlePaint;
    public Paint subtitlePaint;

    public LabelDrawable(int width, int height, SongInfo songInfo)
    {
        super(width, height, songInfo);
    }

    @Override
    public void drawText(Context context, Canvas canvas)
    {
        // Layout fields are truncated to whole pixels before drawing.
        int labelX = (int)this.titleX;
        int labelWidth = (int)this.titleWidth;
        int labelY = (int)this.titleY;

        // A line is drawn only while its top is above 80% of height. The artist line moves
        // labelY down, so the album line may then be skipped.
        if (labelY < height * 0.8) {
            int nextY = MediaUtils.drawText(canvas, MediaUtils.truncate(song.artist, 32), titlePaint,
                    Layout.Alignment.ALIGN_CENTER, labelX, labelY, labelWidth, true, 1.0f);
            // Leaves a gap of 2% of viewHeight below the artist, e.g. 20 px when viewHeight is
            // 1000.
            labelY = nextY + (int)(viewHeight / 100.0 * 2.0);
        }
        if (labelY < height * 0.8) {
            MediaUtils.drawText(canvas, MediaUtils.truncate(song.album, 48), subtitlePaint,
                    Layout.Alignment.ALIGN_CENTER, labelX, labelY, labelWidth);
        }
    }
}
