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
    public double labelX;
    public double labelY;
    public double labelWidth;
    public Paint titlePaint;
    public Paint subtitlePaint;

    public LabelDrawable(int width, int height, SongInfo songInfo)
    {
        super(width, height, songInfo);
    }

    @Override
    public void draw(Context context, Canvas canvas)
    {
        // Layout fields are truncated to whole pixels before drawing.
        int labelX = (int)this.labelX;
        int labelWidth = (int)this.labelWidth;
        int labelY = (int)this.labelY;

        // A line is drawn only while its top is above 80% of contentHeight. The artist line moves
        // labelY down, so the album line may then be skipped.
        if (labelY < contentHeight * 0.8) {
            int nextY = MediaUtils.drawMultilineTextLines(canvas, MediaUtils.truncate(songInfo.artist, 32), titlePaint,
                    Layout.Alignment.ALIGN_CENTER, labelX, labelY, labelWidth, true, 1.0f);
            // Leaves a gap of 2% of designHeight below the artist, e.g. 20 px when designHeight is
            // 1000.
            labelY = nextY + (int)(designHeight / 100.0 * 2.0);
        }
        if (labelY < contentHeight * 0.8) {
            MediaUtils.drawMultilineText(canvas, MediaUtils.truncate(songInfo.album, 48), subtitlePaint,
                    Layout.Alignment.ALIGN_CENTER, labelX, labelY, labelWidth);
        }
    }
}
