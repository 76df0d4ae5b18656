/*
 * Drives the library screens through a scripted Device and checks the shared playlist store, the
 * current track and the playback state after row taps and long-tap menu choices. Each test starts
 * on the library lists that the @Before step opens, so the first taps in each test assume that
 * screen is showing. The playlist helper turns PlaylistStore.tracks into titles, so whole lists
 * can be compared in order. The toast helper reads the message view inside the latest toast.
 */
package app.modules.library.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.music.model.items.SongInfo;
import app.player.service.Playback;
import app.player.state.PlayerState;
import app.ui.resources.IdRes;
import c.d.e.d.PlayerContext;
import com.player.common.playlist.PlaylistStore;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.layouts.Activities.Library.LibraryScreensTest;

/** Songs picked in the library go to the playlist the playlist page and the player service use. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LibraryPlaylistTest {
    /**
     * Set anew by openLibrary before each test; perform returns a Device, so the steps in the
     * tests chain.
     */
    Device device;

    @Before
    public void openLibrary() throws Exception {
        device = LibraryScreensTest.startWithLibrary();
        // Tapping playlist_secondary leads to the library lists; the second test uses the same tap
        // to return there from the playlist page.
        device.perform("tap playlist_secondary");
    }

    static List<String> playlist() {
        List<String> titles = new ArrayList<String>();
        // The titles keep the store's order, so the assertions check position as well as
        // membership.
        for (SongInfo song : PlaylistStore.tracks) titles.add(song.title);
        return titles;
    }

    static String toast() {
        // The text is read by id from the toast's own view, so the toast must carry a view holding
        // toast_message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(IdRes.toast_message)).getText().toString();
    }

    @Test
    public void aTappedSongIsAddedOnceAndPlayed() throws Exception {
        // The wait comes after switching to Songs and before its row is tapped.
        device.perform("tapitem Songs").perform("wait 500").perform("tapitem Beta Two");
        assertEquals(Arrays.asList("Beta Two"), playlist());
        assertEquals("Beta Two", PlayerContext.currentTrack.title);
        assertEquals(PlayerState.Playing, Playback.state);

        // A song already in the playlist is played from its place there, not added again.
        device.perform("tapitem Alpha One").perform("tapitem Beta Two");
        // Alpha One is appended after Beta Two, and the second tap on Beta Two leaves the list at
        // two entries while making it current again.
        assertEquals(Arrays.asList("Beta Two", "Alpha One"), playlist());
        assertEquals("Beta Two", PlayerContext.currentTrack.title);
        assertEquals(PlayerState.Playing, Playback.state);
    }

    @Test
    public void aLongTapAddsTheRowsSongsOrReplacesThePlaylist() throws Exception {
        device.perform("longtapitem Artist A").perform("tapitem Add to playlist");
        // The long-tap menu on the Artist A row adds that artist's two songs and reports the
        // count.
        assertEquals("2 songs added to the playlist", toast());
        device.perform("tapitem Folders").perform("wait 500").perform("longtapitem Jazz").perform("tapitem Add to playlist");
        // The Jazz folder's songs follow the artist's, so an Add appends to the end.
        assertEquals(Arrays.asList("Alpha One", "Alpha Two", "Beta One", "Beta Two"), playlist());

        // The playlist page shows the new playlist.
        device.perform("back");
        // Going back from the library lands on ShowcaseActivity, whose playlist_list shows the
        // store.
        assertTrue(device.current() instanceof ShowcaseActivity);
        ListView list = (ListView) device.find("playlist_list");
        assertEquals(4, list.getAdapter().getCount());
        // Position 3 is the last of the four rows, so the page's adapter keeps the store's order.
        assertEquals("Beta Two", ((SongInfo) list.getAdapter().getItem(3)).title);

        // Replaced by a genre's songs, the playlist plays from its first song.
        device.perform("tap playlist_secondary").perform("tapitem Genres").perform("wait 500")
                .perform("longtapitem Jazz").perform("tapitem Replace playlist");
        // Replace playlist reports with the same added-count message as Add.
        assertEquals("2 songs added to the playlist", toast());
        assertEquals(Arrays.asList("Beta One", "Beta Two"), playlist());
        assertEquals("Beta One", PlayerContext.currentTrack.title);
        assertEquals(PlayerState.Playing, Playback.state);
        device.perform("back");
        // The page's list now has only the two replacement songs, so the old four entries were
        // dropped rather than kept.
        assertEquals(2, ((ListView) device.find("playlist_list")).getAdapter().getCount());
    }
}
