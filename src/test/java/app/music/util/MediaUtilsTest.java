/*
 * Fills a Robolectric media provider with three audio files and checks that the album and artist
 * queries return flat lists where each parent is followed by its children. names turns a mixed
 * list of Artist, Album and SongInfo items into one string, so a whole nested order is compared in
 * one assertion.
 */
package app.music.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.modules.library.model.ContentMode;
import app.music.model.contracts.MediaItem;
import app.music.model.items.Album;
import app.music.model.items.Artist;
import app.music.model.items.SongInfo;
import com.syterel.compactcassetteplayer.DeviceMediaStore;

/** The library's lists with their children: artist, its albums, each album's tracks. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    static String names(List<MediaItem> items) {
        List<String> names = new ArrayList<String>();
        for (MediaItem item : items) {
            // Anything that is neither an Artist nor an Album is cast to SongInfo, so any other
            // MediaItem type here would throw ClassCastException.
            names.add(item instanceof Artist ? ((Artist) item).name
                    : item instanceof Album ? ((Album) item).name : ((SongInfo) item).title);
        }
        // List.toString gives the bracketed, comma-separated form that the expected strings use.
        return names.toString();
    }

    @Test
    public void anAlbumOrArtistWhoseIdATrackOrAlbumAlreadyHasIsListed() throws Exception {
        // The provider is created under the "media" authority, so queries made through the
        // application's resolver reach it.
        DeviceMediaStore media = Robolectric.buildContentProvider(DeviceMediaStore.class).create("media").get();
        // tracks 1 and 2 on album 1 by artist 1; track 3 on album 2 by artist 2
        media.addAudio("/sdcard/Music/a1.mp3", "One", "Artist A", "Album X", null, 1000);
        media.addAudio("/sdcard/Music/a2.mp3", "Two", "Artist A", "Album X", null, 1000);
        media.addAudio("/sdcard/Music/b1.mp3", "Three", "Artist B", "Album Y", null, 1000);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // Albums come with their tracks: Album X, then One and Two, then Album Y, then Three.
        assertEquals("[Album X, One, Two, Album Y, Three]",
                names(MediaUtils.queryAlbums(resolver, ContentMode.FullContent, 0, true)));
        // Artists add one more level: each artist, then its album, then that album's tracks.
        assertEquals("[Artist A, Album X, One, Two, Artist B, Album Y, Three]",
                names(MediaUtils.queryArtists(resolver, ContentMode.FullContent, 0, true)));
    }
}
