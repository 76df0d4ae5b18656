/*
 * Plays the file given by a Uri. The AbstractSongSource service resolves it into a SongInfo, and
 * the song is added to SongCache if absent, with LibraryActivity instances then notified. The song
 * is next placed in PlaylistStore if absent, handed to PlayerController to play, and recorded as
 * the last track in Prefs. The method returns without action when the song source service is
 * missing or the Uri is null or unresolvable. If the controller is missing, the cache may still
 * have been updated but nothing plays.
 */
package app.showcase;

import android.content.Context;
import android.net.Uri;

import app.media.source.AbstractSongSource;
import app.modules.library.activities.base.LibraryActivity;
import app.music.util.MediaUtils;
import app.player.service.PlayerController;
import app.support.AppUtils;
import app.util.Logger;
import app.util.services.SongCache;
import app.music.model.items.SongInfo;
import app.util.prefs.Prefs;
import com.player.common.playlist.PlaylistStore;

import com.syterel.compactcassetteplayer.App;


public class CassettePlayHelper {

    public static final String TAG = "CassettePlayHelper";

    public static void play(final Context context, Uri fileToAdd) {

        try {
            final AbstractSongSource songSource = AppUtils.getService(AbstractSongSource.class);

            if (songSource == null)
                return;

            SongInfo song = null;

            if (fileToAdd != null) {
                try {
                    // A resolve failure is logged under the source class's name. song stays null,
                    // so the method ends without playing.
                    song = songSource.resolve(context, fileToAdd);
                } catch (Exception e) {
                    Logger.logError(AbstractSongSource.class.getSimpleName(), e);
                }
            }

            if (song != null) {
                SongInfo foundSong = AppUtils.findSongById(song.musicId, SongCache.tracks);

                if (foundSong == null) {
                    // Loading in App.instance is cancelled before the song is added to the cache.
                    App.instance.cancelLoading();
                    SongCache.add(song, false);
                    // The lookup is repeated so foundSong refers to the cache's own entry rather
                    // than the resolved object.
                    foundSong = AppUtils.findSongById(song.musicId, SongCache.tracks);
                    MediaUtils.notifyInstances(LibraryActivity.class, false);
                }

                PlayerController playerController = AppUtils.getService(PlayerController.class);

                if (playerController != null) {
                    // The service chooses a track by its place in the playlist, so the song is
                    // added there when new.
                    if (AppUtils.findSongById(foundSong.musicId, PlaylistStore.tracks) == null) {
                        PlaylistStore.tracks.add(foundSong);
                        PlaylistStore.notifyPlaylistChanged();
                    }
                    // The song is looked up again so that orderId is set on the playlist's own
                    // object, not on the cache's copy.
                    foundSong = AppUtils.findSongById(foundSong.musicId, PlaylistStore.tracks);
                    // orderId is the song's position in the playlist. For example, a song appended
                    // to a four-item playlist gets 4.
                    foundSong.orderId = PlaylistStore.tracks.indexOf(foundSong);
                    // playTrack selects the song, and the PLAY command then starts playback.
                    playerController.playTrack(foundSong);
                    playerController.sendCommand("PLAY");
                    // The last track path and id are stored only after playback has been
                    // requested.
                    Prefs.setLastTrackPath(foundSong.filePath);
                    Prefs.setLastTrackId(foundSong.musicId);
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
