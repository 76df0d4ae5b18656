/*
 * Checks the playlist page with three tracks: its rows, the mark on the current track, playing by
 * tap, reordering by drag, and its two action buttons. rows turns each shown row's four labels
 * into one string, with * before a row whose background is a ColorDrawable in the selected-track
 * colour, so one assert compares a whole list state. A drag must change the in-memory playlist and
 * the database alike, and a PREV action sent to the service must move the mark within the new
 * order.
 */
package app.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.player.service.Playback;
import app.player.state.PlayerState;
import app.storage.db.PlaylistDatabaseHelper;
import app.support.AppUtils;
import app.core.player.actions.ActionUtils;
import app.music.model.items.SongInfo;
import c.d.e.d.PlayerContext;
import com.player.common.playlist.PlaylistStore;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerServiceTest;
import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.layouts.Activities.Library.ActivityAllContent;

/** The playlist page: its rows, the current one marked, a tap plays, a drag reorders, its two actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlaylistFragmentTest {

    // Each shown row as "title|artist|album|duration", with * on the marked one.
    static String rows(PlaylistFragment page) {
        List<String> rows = new ArrayList<String>();
        // Only rows that have views are read, so every track must fit on screen to be listed.
        for (int i = 0; i < page.listView.getChildCount(); i++) {
            View row = page.listView.getChildAt(i);
            // Marked only by background colour; a background of any other type counts as unmarked.
            boolean marked = row.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) row.getBackground()).getColor() == AppUtils.selectedTrackColor;
            rows.add((marked ? "*" : "") + text(row, R.id.labelFirst) + "|" + text(row, R.id.labelSecond) + "|"
                    + text(row, R.id.labelThird) + "|" + text(row, R.id.labelForth));
        }
        // List.toString gives "[a, b]", the form the expected strings use.
        return rows.toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String titles(List<SongInfo> tracks) {
        List<String> titles = new ArrayList<String>();
        for (SongInfo track : tracks) titles.add(track.title);
        return titles.toString();
    }

    @Test
    public void rowsMarkTapReorderAndActions() throws Exception {
        Device device = MediaPlayerServiceTest.startWithThreeTracks();
        device.perform("swipe left");
        PlaylistFragment page = AppUtils.getComponent(PlaylistFragment.class);
        // Before any tap no row is marked.
        assertEquals("[Alpha|Artist A|Album A|[0:40], Bravo|Artist B|Album B|[0:30], Charlie|Artist C|Album C|[0:20]]", rows(page));

        // Tapping a row plays that track at once.
        device.perform("tap button Bravo");
        assertEquals("Bravo", PlayerContext.currentTrack.title);
        assertEquals(PlayerState.Playing, Playback.state);
        assertEquals("[Alpha|Artist A|Album A|[0:40], *Bravo|Artist B|Album B|[0:30], Charlie|Artist C|Album C|[0:20]]", rows(page));

        // Charlie dragged to the top: the new order is the playlist, also in the database, and the mark stays on Bravo.
        device.perform("longtapitem Charlie");
        // Dropping at 5% of the list's height puts the held row above the first one.
        device.perform("drag playlist_list 0.5 0.05");
        assertEquals("[Charlie|Artist C|Album C|[0:20], Alpha|Artist A|Album A|[0:40], *Bravo|Artist B|Album B|[0:30]]", rows(page));
        assertEquals("[Charlie, Alpha, Bravo]", titles(PlaylistStore.tracks));
        // A new helper reads the database, so the order was written there, not only kept in
        // memory.
        assertEquals("[Charlie, Alpha, Bravo]", titles(new PlaylistDatabaseHelper(RuntimeEnvironment.getApplication()).getTracks()));
        // PREV sent to the service steps from Bravo to the track before it, Alpha.
        device.perform("intent service " + MediaPlayerService.class.getName() + " action=" + ActionUtils.fullAction("PREV"));
        assertEquals("Alpha", PlayerContext.currentTrack.title);
        assertEquals("[Charlie|Artist C|Album C|[0:20], *Alpha|Artist A|Album A|[0:40], Bravo|Artist B|Album B|[0:30]]", rows(page));

        // The secondary action opens the library activity.
        device.perform("tap playlist_secondary");
        assertNotNull(AppUtils.getComponent(ActivityAllContent.class));
        device.perform("back");
        device.perform("tap playlist_primary");
        // The primary action puts the main pager on page 1; -1 makes a detached page fail.
        assertEquals(1, page.getActivity() == null ? -1 : ((android.support.v4.view.ViewPager) page.getActivity().findViewById(R.id.pager)).getCurrentItem());
    }
}
