/*
 * Supplies the artist page's hooks to LibraryListFragment: the artist query for the page's mode
 * and item id, a two-label row, a tap that starts the artist content screen, and the artist's
 * tracks for the long-tap playlist actions.
 */
package app.modules.library.fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import app.modules.library.model.ContentMode;
import app.music.model.items.Artist;
import app.music.model.items.SongInfo;
import app.music.util.MediaUtils;
import app.playlist.holder.ThirdLabelViewHolder;
import app.support.AppUtils;

import com.syterel.layouts.Activities.Library.ActivityArtistContent;

/**
 * Artists page: a tap opens the artist's albums and songs.
 */
public class ArtistsFragment extends LibraryListFragment {

    @Override
    public String getLogTag() {
        return "ArtistsFragment";
    }

    @Override
    public String getPrefKey() {
        return "LibraryArtists";
    }

    @Override
    public ArrayList<?> queryItems(ContentResolver resolver) {
        return MediaUtils.queryArtists(resolver, this.contentMode, this.itemId, false);
    }

    @Override
    public void bindRow(ThirdLabelViewHolder holder, Object item) {
        Artist artist = (Artist) item;

        holder.image.setImageDrawable(AppUtils.coverArtist);
        holder.labelFirst.setText(artist.name);
        holder.labelSecond.setText(AppUtils.formatSongCount(getActivity(), artist.numTracks, true));
        // Artist rows have no third value. Every row of this page's adapter is bound here, so a
        // reused row never needs the label made visible again.
        holder.labelThird.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(Object item, int position) {
        Intent intent = new Intent(getActivity(), ActivityArtistContent.class);
        // The artist id travels under KEY_TRACK_MUSIC_ID, the key a page reads into itemId.
        intent.putExtra(KEY_TRACK_MUSIC_ID, ((Artist) item).id);

        startActivity(intent);
    }

    @Override
    public ArrayList<SongInfo> songsOf(ContentResolver resolver, Object item) {
        // The same track query as the album page, keyed by artist id.
        return songsIn(MediaUtils.queryTracks(resolver, ContentMode.ContentByArtist, ((Artist) item).id, 0));
    }
}
