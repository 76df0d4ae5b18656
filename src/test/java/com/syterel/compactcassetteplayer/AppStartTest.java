/*
 * Tests the app's start-up media load on a simulated device. Each test begins from a fresh process
 * with the playlist, the library cache and the current track cleared in memory, and four tracks
 * added out of title order. Loads run on background threads, so waitFor polls a condition while
 * letting the main looper run. With storage access, the first start takes the first three tracks
 * by title, stores them and the last track, and a stored playlist is later read back unchanged.
 * Without access there is no load task or media source; after a grant, a new library file reaches
 * the cache.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.player.common.playlist.PlaylistStore;
import com.player.media.source.MediaSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.music.model.items.SongInfo;
import app.music.model.lists.TrackList;
import app.storage.db.PlaylistDatabaseHelper;
import app.support.AppUtils;
import app.util.prefs.Prefs;
import app.util.services.SongCache;
import c.d.e.d.PlayerContext;

/** The app's start loads the saved playlist, or the first three library tracks, and follows the library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {
    Device device;

    @Before
    public void start() throws Exception {
        // A new process: no playlist, no library and no current track in memory.
        PlaylistStore.tracks = new TrackList();
        SongCache.tracks = new TrackList();
        PlayerContext.currentTrack = null;
        device = FreshProcess.launch();
        // Added as Delta, Alpha, Charlie, Bravo, so an expected Alpha, Bravo, Charlie shows the
        // start sorts by title and not by insertion.
        for (String title : new String[]{"Delta", "Alpha", "Charlie", "Bravo"})
            device.perform("media /sdcard/Music/" + title + ".mp3 " + title + "|Artist|Album|Rock|180000");
    }

    static List<String> titles(List<SongInfo> songs) {
        List<String> titles = new ArrayList<String>();
        for (SongInfo song : songs) titles.add(song.title);
        return titles;
    }

    // The loads run on background threads: lets them finish and the main thread take their results.
    void waitFor(BooleanSupplier done) throws Exception {
        // Up to 200 tries of 10 ms, about 2 s; the final assertion fails the test if the condition
        // never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            device.perform("wait 10");
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void firstStartStoresTheFirstThreeTracksThenTheSavedPlaylistLoads() throws Exception {
        device.perform("grant READ_EXTERNAL_STORAGE");
        // Waits for both the three tracks and a current track, the track the service picks.
        waitFor(() -> PlaylistStore.tracks.size() == 3 && PlayerContext.currentTrack != null);
        List<String> firstThree = java.util.Arrays.asList("Alpha", "Bravo", "Charlie");
        assertEquals(firstThree, titles(PlaylistStore.tracks));
        assertEquals(firstThree, titles(new PlaylistDatabaseHelper(device.app).getTracks()));
        // The first track's path and id are what the preferences keep as the last track.
        assertEquals("/sdcard/Music/Alpha.mp3", Prefs.prefs.getString("LastTrackPath", null));
        assertEquals(PlaylistStore.tracks.get(0).musicId, Prefs.getLastTrackId());
        // PLAYLIST_LOADED reached the service, which takes the first track; the playlist page shows the tracks.
        assertEquals("Alpha", PlayerContext.currentTrack.title);
        device.perform("swipe left").perform("wait 600");
        // The playlist page is one swipe left of the player, and its list shows the three tracks.
        assertEquals(3, ((ListView) device.find("playlist_list")).getCount());

        // A saved playlist is read back as it is.
        TrackList saved = new TrackList();
        saved.add(PlaylistStore.tracks.get(2));
        // The one-track list replaces the stored playlist; clearing memory and starting the load
        // again shows it comes back from storage as saved.
        PlaylistStore.store(saved, true);
        PlaylistStore.tracks = new TrackList();
        App.instance.startMediaLoad();
        waitFor(() -> PlaylistStore.tracks.size() == 1);
        assertEquals("Charlie", PlaylistStore.tracks.get(0).title);
    }

    @Test
    public void aChangeInTheLibraryReloadsTheTracksOnlyWithStoragePermission() throws Exception {
        // After a denial and half a second there is no load task or MediaSource, so the playlist
        // stays empty.
        device.perform("deny READ_EXTERNAL_STORAGE").perform("wait 500");
        assertNull(App.instance.loadTask);
        assertNull(AppUtils.getService(MediaSource.class));
        assertEquals(0, PlaylistStore.tracks.size());

        // A tap on next with no tracks comes before the grant; the grant then starts the load of
        // three tracks.
        device.perform("tap key_next").perform("grant READ_EXTERNAL_STORAGE");
        waitFor(() -> PlaylistStore.tracks.size() == 3);
        device.perform("media /sdcard/Music/Echo.mp3 Echo|Artist|Album|Rock|180000");
        // A fifth library file brings SongCache to five, with Echo last.
        waitFor(() -> SongCache.tracks.size() == 5);
        assertEquals("Echo", titles(SongCache.tracks).get(4));
    }
}
