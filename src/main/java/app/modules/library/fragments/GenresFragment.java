/*
 * Supplies the genre page's hooks to LibraryListFragment: the genre query for the page's mode and
 * item id, a two-label row, and the genre's tracks for the long-tap playlist actions.
 */
package app.modules.library.fragments;

import android.content.ContentResolver;
import android.view.View;

import java.util.ArrayList;

import app.modules.library.model.ContentMode;
import app.music.model.items.Genre;
import app.music.model.items.SongInfo;
import app.music.util.MediaUtils;
import app.playlist.holder.ThirdLabelViewHolder;
import app.support.AppUtils;

/**
 * Genres page. There is no genre screen, so a tap opens nothing; a long tap offers the genre's
 * songs to the playlist.
 */
public class GenresFragment extends LibraryListFragment {

    @Override
    public String getLogTag() {
        return "GenresFragment";
    }

    @Override
    public String getPrefKey() {
        return "LibraryGenres";
    }

    @Override
    public ArrayList<?> queryItems(ContentResolver resolver) {
        return MediaUtils.queryGenres(resolver, this.contentMode, this.itemId);
    }

    @Override
    public void bindRow(ThirdLabelViewHolder holder, Object item) {
        Genre genre = (Genre) item;

        holder.image.setImageDrawable(AppUtils.coverGenre);
        holder.labelFirst.setText(genre.name);
        holder.labelSecond.setText(AppUtils.formatSongCount(getActivity(), genre.count, true));
        // Genre rows have no third value. Every row of this adapter hides the label the same way,
        // so reuse keeps it hidden.
        holder.labelThird.setVisibility(View.GONE);
    }

    /**
     * The base onItemClick still calls this for every tap; the long tap goes through
     * onItemLongClick and is unaffected.
     */
    @Override
    public void onItemSelected(Object item, int position) {
    }

    @Override
    public ArrayList<SongInfo> songsOf(ContentResolver resolver, Object item) {
        // Tracks are queried by genre id, and songsIn drops any entry that is not a SongInfo.
        return songsIn(MediaUtils.queryTracks(resolver, ContentMode.ContentByGenre, ((Genre) item).id, 0));
    }
}
