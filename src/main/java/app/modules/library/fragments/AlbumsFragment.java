/*
 * Supplies the album page's hooks to LibraryListFragment, which calls each of them and keeps all
 * the page state. queryItems picks albums for the page's mode and item id. bindRow draws a row
 * with small cover art when available. A tap starts the album content screen, and songsOf gathers
 * the album's tracks for the long-tap playlist actions.
 */
package app.modules.library.fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;

import app.modules.library.model.ContentMode;
import app.media.views.cover.CoverLoader;
import app.media.views.cover.cache.CacheMode;
import app.music.model.items.Album;
import app.music.model.items.SongInfo;
import app.music.model.sources.MediaSource;
import app.music.util.MediaUtils;
import app.playlist.holder.ThirdLabelViewHolder;
import app.support.AppUtils;
import app.util.settings.Settings;
import core.media.toolkit.task.CoverLoadTask;

import com.syterel.layouts.Activities.Library.ActivityAlbumContent;

/**
 * Albums page, of the whole library or of one artist: a tap opens the album's songs. An album
 * shows its art when the library has it.
 */
public class AlbumsFragment extends LibraryListFragment {

    @Override
    public String getLogTag() {
        return "AlbumsFragment";
    }

    @Override
    public String getPrefKey() {
        return "LibraryAlbums";
    }

    @Override
    public ArrayList<?> queryItems(ContentResolver resolver) {
        // contentMode and itemId were read from the page's arguments in onCreate; without
        // arguments they stay FullContent and -1.
        return MediaUtils.queryAlbums(resolver, this.contentMode, this.itemId, false);
    }

    @Override
    public void bindRow(ThirdLabelViewHolder holder, Object item) {
        Album album = (Album) item;

        // The library's art of the album, kept in the small covers' cache
        SongInfo albumSong = new SongInfo(MediaSource.MediaLibrary);
        // CoverLoader takes a SongInfo, so a bare library song carrying only the album id stands
        // in for the album.
        albumSong.albumId = album.id;
        // With covers off in settings the loader is never called and art stays null, so the row
        // takes the generic album drawable.
        Bitmap art = Settings.isShowCovers() ? CoverLoader.load(albumSong, CoverLoadTask.SMALL_SIZE, CoverLoadTask.SMALL_SIZE, CacheMode.Small) : null;
        if (art != null)
            holder.image.setImageBitmap(art);
        else
            holder.image.setImageDrawable(AppUtils.coverAlbum);
        holder.labelFirst.setText(album.name);
        holder.labelSecond.setText(album.artist);
        holder.labelThird.setText(AppUtils.formatSongCount(getActivity(), album.numSongs, true));
    }

    @Override
    public void onItemSelected(Object item, int position) {
        Intent intent = new Intent(getActivity(), ActivityAlbumContent.class);
        // The album id goes under KEY_TRACK_MUSIC_ID, the same key a page reads into itemId in
        // onCreate.
        intent.putExtra(KEY_TRACK_MUSIC_ID, ((Album) item).id);

        startActivity(intent);
    }

    @Override
    public ArrayList<SongInfo> songsOf(ContentResolver resolver, Object item) {
        // songsIn keeps only the SongInfo entries of the album's track query.
        return songsIn(MediaUtils.queryTracks(resolver, ContentMode.ContentByAlbum, ((Album) item).id, 0));
    }
}
