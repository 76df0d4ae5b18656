/*
 * Renders a cover-style impression: a square song cover with a drop shadow in the right part of
 * the view, an open cassette case image, and a cassette drawn over them. layoutViews sizes
 * everything from the view size, and load decodes the shadow and case images and scales them to
 * those sizes. draw reloads the song cover on every call, and dispose releases the bitmaps.
 */
package app.impression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.music.util.MediaUtils;
import app.drawable.BitmapPairDrawable;
import app.drawable.CassetteDrawable;
import app.support.AppUtils;
import app.music.model.items.SongInfo;
import app.cassette.visual.impression.BaseCoverImpression;

import com.syterel.compactcassetteplayer.mod.R;

public class CassetteCoverImpression extends BaseCoverImpression {
  /**
   * Holds the cover position and size, the shadow geometry and the two bitmaps; layoutViews fills
   * the geometry, load the shadow and draw the cover.
   */
  public BitmapPairDrawable coverModel;
  public CassetteDrawable cassette;
  /**
   * Open case image, scaled to labelWidth by labelHeight in load and drawn at offsetX, offsetY,
   * which layoutViews resets to 0.
   */
  public Bitmap openCover;
  public double offsetX;
  public double offsetY;
  public double labelWidth;
  public double labelHeight;

  public CassetteCoverImpression(Context context, int width, int height, SongInfo songInfo) {
    super(context, width, height, songInfo);
    this.coverModel = new BitmapPairDrawable(width, height);
    this.cassette = new CassetteDrawable(width, height);
  }

  @Override
  public String getName() {
    return "Casse-o-player";
  }

  @Override
  public void draw(Context context, Canvas canvas) {
    BitmapPairDrawable cover = this.coverModel;
    SongInfo songInfo = this.song;
    int coverX = (int) cover.left;
    int coverY = (int) cover.top;
    // Each draw releases the previous cover before loading a fresh one at coverSize, so one cover
    // bitmap is held between calls.
    MediaUtils.recycleBitmap(cover.coverBitmap);
    int coverSize = (int) cover.coverSize;
    Bitmap bitmap = AppUtils.loadCover(songInfo, coverSize);
    // When the song yields no cover, a bundled blank cover is scaled to the same square size
    // instead.
    if (bitmap == null) {
      Bitmap blankCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_blank_cover);
      bitmap = Bitmap.createScaledBitmap(blankCover, coverSize, coverSize, false);
      // createScaledBitmap can return its source when the size already matches; recycling it then
      // would free the bitmap just kept.
      if (blankCover != bitmap) {
        blankCover.recycle();
      }
    }
    cover.coverBitmap = bitmap;
    Bitmap coverBitmap = cover.coverBitmap;
    if (coverBitmap != null) {
      Bitmap shadowBitmap = cover.shadowBitmap;
      double shadowOffset = cover.shadowOffset;
      // The shadow is shifted up and left by shadowOffset; coverSize 216 gives an offset of about
      // 6.2 pixels.
      canvas.drawBitmap(shadowBitmap, (int) (coverX - shadowOffset), (int) (coverY - shadowOffset), MediaUtils.getPaint());
      canvas.drawBitmap(coverBitmap, coverX, coverY, MediaUtils.getPaint());
    }
    if (this.openCover != null) {
      canvas.drawBitmap(this.openCover, (int) this.offsetX, (int) this.offsetY, MediaUtils.getPaint());
    }
    // The cassette is drawn last, so it lies over the cover and the case.
    this.cassette.draw(context, canvas);
  }

  @Override
  public void layoutViews(Context context) {
    super.layoutViews(context);
    BitmapPairDrawable cover = this.coverModel;
    double viewWidth = cover.viewWidth;
    // With viewWidth 1080 the cover starts at x 702 and is 216 wide, while the shadow is 275.4
    // wide, so the shadow reaches past the cover's right and bottom edges.
    cover.left = 0.65d * viewWidth;
    cover.top = 0.19d * cover.viewHeight;
    cover.coverSize = 0.2d * viewWidth;
    cover.shadowSize = 0.255d * viewWidth;
    cover.shadowOffset = cover.coverSize / 35.0d;
    this.cassette.setLayout(0.17d, 0.38d, 0.34676666666666667d, 0.4201746031746032d, -25.0f);
    this.offsetX = 0.0d;
    this.offsetY = 0.0d;
    // The case size comes from this.width and this.height, not from the cover model's view size.
    this.labelWidth = ((double) this.width) * 0.4625d;
    this.labelHeight = ((double) this.height) * 0.8412698412698413d;
  }

  @Override
  public void dispose() {
    BitmapPairDrawable cover = this.coverModel;
    MediaUtils.recycleBitmap(cover.coverBitmap);
    MediaUtils.recycleBitmap(cover.shadowBitmap);
    this.cassette.dispose();
    MediaUtils.recycleBitmap(this.openCover);
    super.dispose();
  }

  @Override
  public void load(Context context) {
    super.load(context);
    BitmapPairDrawable cover = this.coverModel;
    // load reads shadowSize, labelWidth and labelHeight, so layoutViews must run first or the
    // scaled sizes are 0.
    MediaUtils.recycleBitmap(cover.shadowBitmap);
    Bitmap shadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_cover_shadow);
    int shadowSize = (int) cover.shadowSize;
    cover.shadowBitmap = Bitmap.createScaledBitmap(shadow, shadowSize, shadowSize, false);
    if (shadow != cover.shadowBitmap) {
      shadow.recycle();
    }
    this.cassette.loadShadow(context);
    Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_cassette_cover_open);
    this.openCover = Bitmap.createScaledBitmap(decodeResource, (int) this.labelWidth, (int) this.labelHeight, false);
    if (decodeResource != this.openCover) {
      decodeResource.recycle();
    }
  }
}
