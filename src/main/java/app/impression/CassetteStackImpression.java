/*
 * Renders a playlist impression: a static stack image at the bottom left and six cassette draws at
 * fixed spots. The cassette presets come from CassettePicker.pickedIds, and the song for each spot
 * comes from the playlist at the same position. layoutViews sets cassetteSize and load scales the
 * static image to it. draw reuses one CassetteDrawable, moving it and rendering it again for each
 * spot.
 */
package app.impression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.music.util.MediaUtils;
import app.drawable.CassetteDrawable;
import app.music.model.items.SongInfo;
import app.music.model.lists.TrackList;
import app.cassette.visual.impression.BasePlaylistImpression;
import app.core.ActivityHolder;

import com.syterel.compactcassetteplayer.mod.R;

import java.util.ArrayList;

public class CassetteStackImpression extends BasePlaylistImpression {
  public CassetteDrawable cassette;
  public Bitmap staticBitmap;
  /**
   * Side of the square static image, set in layoutViews; both load and draw read it.
   */
  public double cassetteSize;

  public CassetteStackImpression(Context context, int width, int height, TrackList trackList, SongInfo songInfo) {
    super(context, width, height, trackList, songInfo);
    this.cassette = new CassetteDrawable(width, height);
  }

  @Override
  public String getName() {
    return "Casse-o-player";
  }

  @Override
  public void load(Context context) {
    super.load(context);
    this.cassette.loadShadow(context);
    Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_cassettes_static);
    // Before layoutViews, cassetteSize is 0 and the scaled size would be 0, which
    // createScaledBitmap rejects.
    this.staticBitmap = Bitmap.createScaledBitmap(decodeResource, (int) this.cassetteSize, (int) this.cassetteSize, false);
    if (decodeResource != this.staticBitmap) {
      decodeResource.recycle();
    }
  }

  public final SongInfo getCassetteAt(int position) {
    // Returns the song at position, or null past the end; with 3 songs, position 3 gives null.
    return this.songs.size() >= position + 1 ? this.songs.get(position) : null;
  }

  @Override
  public void draw(Context context, Canvas canvas) {
    // Bottom-aligned: width 1080 gives cassetteSize 234, so with height 630 the image starts at y
    // 396.
    canvas.drawBitmap(this.staticBitmap, 0.0f, (float) ((int) (((double) this.height) - this.cassetteSize)), MediaUtils.getPaint());
    // This first draw uses the drawable in whatever state it already holds; pickedIds slot 0 is
    // not read in this method.
    this.cassette.draw(context, canvas);
    // Reads slots 1 to 5, so pickedIds needs six entries, which CassettePicker.pick leaves
    // whenever at least one preset exists.
    ArrayList<Integer> arrayList = CassettePicker.pickedIds;
    this.cassette.setLayout(0.125d, -0.025000000000000022d, 0.2175d, 0.2634920634920635d, -45.0f);
    // Each step moves the shared drawable, renders the picked preset with the song at the same
    // playlist position, and draws it; later steps lie on top of earlier ones.
    this.cassette.renderCassette(context, ActivityHolder.cassettes.get(arrayList.get(1).intValue()), true, getCassetteAt(1));
    this.cassette.draw(context, canvas);
    this.cassette.setLayout(0.185d, 0.71d, 0.2175d, 0.2634920634920635d, -45.0f);
    this.cassette.renderCassette(context, ActivityHolder.cassettes.get(arrayList.get(2).intValue()), true, getCassetteAt(2));
    this.cassette.draw(context, canvas);
    this.cassette.setLayout(-0.03900000000000001d, 0.289d, 0.2175d, 0.2634920634920635d, -45.0f);
    this.cassette.renderCassette(context, ActivityHolder.cassettes.get(arrayList.get(3).intValue()), true, getCassetteAt(3));
    this.cassette.draw(context, canvas);
    this.cassette.setLayout(-0.069d, -0.08100000000000002d, 0.2175d, 0.2634920634920635d, -45.0f);
    this.cassette.renderCassette(context, ActivityHolder.cassettes.get(arrayList.get(4).intValue()), true, getCassetteAt(4));
    this.cassette.draw(context, canvas);
    this.cassette.setLayout(-0.009000000000000008d, 0.659d, 0.2175d, 0.2634920634920635d, -45.0f);
    this.cassette.renderCassette(context, ActivityHolder.cassettes.get(arrayList.get(5).intValue()), true, getCassetteAt(5));
    this.cassette.draw(context, canvas);
  }

  @Override
  public void layoutViews(Context context) {
    super.layoutViews(context);
    this.cassette.setLayout(0.155d, 0.345d, 0.2175d, 0.2634920634920635d, -45.0f);
    this.cassetteSize = ((double) this.width) * 0.21666666666666667d;
  }

  @Override
  public void dispose() {
    this.cassette.dispose();
    MediaUtils.recycleBitmap(this.staticBitmap);
    super.dispose();
  }
}
