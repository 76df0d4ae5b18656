/*
 * Extends the four-label row holder with the play-twice image. The image is looked up by id when
 * the holder is built and is released before the inherited views in dispose.
 */
package app.playlist.adapter;

import android.view.View;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer.mod.R;
import app.playlist.holder.ForthLabelViewHolder;

public class PlaylistViewHolder extends ForthLabelViewHolder {
    public ImageView playTwiceImage;

    public PlaylistViewHolder(View view) {
        super(view);
        this.playTwiceImage = (ImageView) view
                .findViewById(R.id.imagePlayTwice);
    }

    @Override
    public void dispose() {
        this.playTwiceImage = null;
        super.dispose();
    }
}
