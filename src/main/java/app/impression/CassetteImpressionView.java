/*
 * Renders a label-style impression: the song's cover and text are composed onto a label template,
 * which is tilted, placed at the left, and has a cassette drawn over it. layoutViews sets the
 * label geometry and text paints. load fetches the cover and picks the template to match. draw
 * composes the label into a temporary bitmap on every call before painting it and the cassette
 * onto the target canvas.
 */
package app.impression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;

import app.music.util.MediaUtils;
import app.drawable.BaseDrawable;
import app.drawable.CassetteDrawable;
import app.drawable.LabelDrawable;
import app.support.AppUtils;
import app.music.model.items.SongInfo;
import app.cassette.visual.impression.BaseLabelImpression;

import com.syterel.compactcassetteplayer.mod.R;

public class CassetteImpressionView extends BaseLabelImpression {
  public LabelDrawable model;
  public CassetteDrawable cassette;

  public CassetteImpressionView(Context context, int width, int height, SongInfo songInfo) {
    super(context, width, height, songInfo);
    this.model = new LabelDrawable(width, height, songInfo);
    this.cassette = new CassetteDrawable(width, height);
  }

  @Override
  public String getName() {
    return "Casse-o-player";
  }

  @Override
  public void draw(Context context, Canvas canvas) {
    BaseDrawable labelDrawable = this.model;
    // Composes the label off-screen at label size so the whole label can be rotated as one image;
    // a new bitmap is made and freed on each draw.
    Bitmap bitmap = Bitmap.createBitmap((int) labelDrawable.width, (int) labelDrawable.height, Bitmap.Config.ARGB_8888);
    Canvas labelCanvas = new Canvas(bitmap);
    // Clears the new bitmap to transparent before the template goes on.
    labelCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    labelCanvas.drawBitmap(labelDrawable.templateBitmap, 0.0f, 0.0f, MediaUtils.getPaint());
    // Cover and text are added only when load found a cover; otherwise the blank template shows
    // alone.
    if (labelDrawable.coverBitmap != null) {
      Paint paint = new Paint();
      // Alpha 228 of 255 draws the cover at about 89% opacity, so the template shows faintly
      // through it.
      paint.setAlpha(228);
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      paint.setDither(true);
      labelCanvas.drawBitmap(labelDrawable.coverBitmap, (int) labelDrawable.coverX, (int) labelDrawable.coverY, paint);
      labelDrawable.drawText(context, labelCanvas);
    }
    if (labelDrawable.rotation == 0.0f) {
      canvas.drawBitmap(bitmap, (int) labelDrawable.left, (int) labelDrawable.top, MediaUtils.getPaint());
    } else {
      Matrix matrix = new Matrix();
      // Rotates about the label's own center, then moves the result to left, top; with rotation
      // -15 from layoutViews this branch is the one taken.
      matrix.postRotate(labelDrawable.rotation, (float) (labelDrawable.width / 2.0d), (float) (labelDrawable.height / 2.0d));
      matrix.postTranslate((float) labelDrawable.left, (float) labelDrawable.top);
      canvas.drawBitmap(bitmap, matrix, MediaUtils.getPaint());
    }
    // Detaches the bitmap from its canvas before recycling it.
    labelCanvas.setBitmap(null);
    bitmap.recycle();
    // Cassette last, over the label.
    this.cassette.draw(context, canvas);
  }

  @Override
  public void layoutViews(Context context) {
    super.layoutViews(context);
    // The info values scale with this.width and this.height, whereas the label below scales with
    // the model's view size.
    this.infoX = ((double) this.width) * 0.7200000286102295d;
    this.infoWidth = ((double) this.width) * 0.4099999964237213d;
    this.infoY = ((double) this.height) * 0.16500000655651093d;
    LabelDrawable labelDrawable = this.model;
    double viewWidth = labelDrawable.viewWidth;
    // Example with a view of 1080 by 630: left 75.6, top 50.4, label 316.98 by 515.03, cover at
    // 19.02, 48.05 and 221.9 square.
    labelDrawable.left = 0.07d * viewWidth;
    double viewHeight = labelDrawable.viewHeight;
    labelDrawable.top = 0.08d * viewHeight;
    labelDrawable.width = 0.2935d * viewWidth;
    labelDrawable.height = 0.8175d * viewHeight;
    labelDrawable.rotation = -15.0f;
    double labelWidth = labelDrawable.width;
    labelDrawable.coverX = 0.06d * labelWidth;
    double labelHeight = labelDrawable.height;
    labelDrawable.coverY = 0.0933d * labelHeight;
    labelDrawable.coverSize = 0.7d * labelWidth;
    // Title box and position are fractions of the label size; titleX on a 316.98 label is 221.9.
    labelDrawable.titleWidth = 0.40799999237060547d * labelWidth;
    labelDrawable.titleX = labelWidth * 0.699999988079071d;
    labelDrawable.titleY = labelHeight * 0.6499999761581421d;
    labelDrawable.titlePaint = new Paint();
    // Text sizes scale with the drawable's density, so 23 becomes 69 at a density of 3.
    labelDrawable.titlePaint.setTextSize((float) (labelDrawable.density * 23.0d));
    labelDrawable.titlePaint.setARGB(255, 0, 0, 0);
    // Style 1 is Typeface.BOLD; the subtitle paint keeps the default style and uses a near-black
    // grey.
    labelDrawable.titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
    labelDrawable.titlePaint.setAntiAlias(true);
    labelDrawable.titlePaint.setFilterBitmap(true);
    labelDrawable.titlePaint.setDither(true);
    labelDrawable.subtitlePaint = new Paint();
    labelDrawable.subtitlePaint.setTextSize((float) (labelDrawable.density * 20.0d));
    labelDrawable.subtitlePaint.setARGB(255, 16, 16, 16);
    labelDrawable.subtitlePaint.setAntiAlias(true);
    labelDrawable.subtitlePaint.setFilterBitmap(true);
    labelDrawable.subtitlePaint.setDither(true);
    this.cassette.setLayout(0.16d, 0.37d, 0.34676666666666667d, 0.4201746031746032d, -63.0f);
  }

  @Override
  public void dispose() {
    BaseDrawable labelDrawable = this.model;
    MediaUtils.recycleBitmap(labelDrawable.coverBitmap);
    MediaUtils.recycleBitmap(labelDrawable.templateBitmap);
    this.cassette.dispose();
    super.dispose();
  }

  @Override
  public void load(Context context) {
    super.load(context);
    BaseDrawable labelDrawable = this.model;
    MediaUtils.recycleBitmap(labelDrawable.coverBitmap);
    // The cover is fetched at coverSize, so layoutViews must run first; a null result selects the
    // blank template below.
    labelDrawable.coverBitmap = AppUtils.loadCover(labelDrawable.song, (int) labelDrawable.coverSize);
    MediaUtils.recycleBitmap(labelDrawable.templateBitmap);
    Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(),
        labelDrawable.coverBitmap != null ? R.drawable.impression_view_cassette_cover_template
        : R.drawable.impression_view_cassette_cover_blank);
    // The template is stretched to the label's width and height; the source is freed only if a new
    // bitmap was produced.
    labelDrawable.templateBitmap = Bitmap.createScaledBitmap(decodeResource, (int) labelDrawable.width, (int) labelDrawable.height, false);
    if (decodeResource != labelDrawable.templateBitmap) {
      decodeResource.recycle();
    }
    this.cassette.loadShadow(context);
  }
}
