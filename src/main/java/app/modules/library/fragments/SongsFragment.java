package app.modules.library.fragments;

import android.content.ContentResolver;

import java.util.ArrayList;

import app.modules.library.model.ContentMode;
import app.music.model.items.SongInfo;
import app.music.model.lists.MediaList;
import app.music.model.lists.TrackList;
import app.music.util.MediaUtils;
import app.playlist.holder.ThirdLabelViewHolder;
import app.player.service.PlayerController;
import app.support.AppUtils;
import app.util.Logger;
import app.util.prefs.Prefs;

import com.player.common.playlist.PlaylistStore;

/**
 * Songs page of the whole library, an artist, an album or a folder: a tap plays the song.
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
            // queryTracks has no folder branch; a folder's songs come from the path search.
            return this.folderPath != null
                    ? MediaUtils.searchAllTracks(resolver, this.folderPath)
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
        playSong((SongInfo) item);
    }

    /**
     * Plays the song from the playlist: a song not in it yet is added at its end first. The
     * playlist index is the order id the player service looks the song up by.
     */
    public void playSong(SongInfo song) {
        try {
            TrackList playlist = PlaylistStore.tracks;
            SongInfo entry = null;

            for (int index = 0; index < playlist.size(); index++) {
                if (playlist.get(index).musicId == song.musicId) {
                    entry = playlist.get(index);
                    entry.orderId = index;
                    break;
                }
            }

            if (entry == null) {
                entry = song.clone();
                entry.orderId = playlist.size();
                playlist.add(entry);

                PlaylistStore.store(playlist, true);
                PlaylistStore.notifyPlaylistChanged();
            }

            PlayerController playerController = AppUtils.getService(PlayerController.class);

            if (playerController != null) {
                playerController.playTrack(entry);
                playerController.sendCommand("PLAY");
                Prefs.setLastTrackId(entry.musicId);
            }
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }
}
