package app.modules.library.fragments;

import android.content.ContentResolver;

import java.util.ArrayList;

import app.modules.library.listeners.LibraryCallbacks;
import app.modules.library.model.ContentMode;
import app.music.model.items.SongInfo;
import app.music.model.lists.MediaList;
import app.music.util.MediaUtils;
import app.playlist.holder.ThirdLabelViewHolder;
import app.support.AppUtils;

/**
 * Songs page of the whole library, an artist, an album or a folder: a tap plays the song through
 * the screen's LibraryCallbacks.
 */
public class SongsFragment extends LibraryListFragment {

    @Override
    public String getLogTag() {
        return "SongsFragment";
    }

    @Override
    public String getPrefKey() {
        return "LibrarySongs";
    }

    @Override
    public ArrayList<?> queryItems(ContentResolver resolver) {
        if (this.contentMode == ContentMode.ContentByFolder) {
            // queryTracks has no folder branch; a folder's songs come from the path search. The
            // separator keeps out the parent's files whose names start with the folder's name.
            return this.folderPath != null
                    ? MediaUtils.searchAllTracks(resolver, this.folderPath + "/")
                    : new MediaList();
        }

        return MediaUtils.queryTracks(resolver, this.contentMode, this.itemId, 0);
    }

    @Override
    public void bindRow(ThirdLabelViewHolder holder, Object item) {
        SongInfo song = (SongInfo) item;

        holder.image.setImageDrawable(AppUtils.coverSong);
        holder.labelFirst.setText(song.title);
        holder.labelSecond.setText(song.artist);
        holder.labelThird.setText("[" + MediaUtils.formatDuration(song.duration) + "]");
    }

    @Override
    public void onItemSelected(Object item, int position) {
        if (getActivity() instanceof LibraryCallbacks)
            ((LibraryCallbacks) getActivity()).playSong((SongInfo) item);
    }

    @Override
    public ArrayList<SongInfo> songsOf(ContentResolver resolver, Object item) {
        ArrayList<SongInfo> songs = new ArrayList<>();
        songs.add((SongInfo) item);
        return songs;
    }
}
