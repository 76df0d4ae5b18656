/*
 * Checks what each key, toggle and page key on the player page does. It does this mostly by
 * listing the service commands a tap causes. sent() runs an action, reads the service intents
 * started afterwards and turns each into its action name followed by its extra values. tap() wraps
 * a performClick in it. Each test first sets the shared device field through PlayerStart.start,
 * because sent() needs that field. Where the result is a state change rather than a command, the
 * tests check PlayerContext, the cassette view, the pager or Settings instead.
 */
package app.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;
import com.syterel.compactcassetteplayer.mod.R;

import app.core.player.actions.ActionUtils;
import app.core.util.types.SeekDirection;
import app.player.state.PlayerState;
import app.prefs.UserPrefs;
import app.util.settings.Settings;
import c.d.e.d.PlayerContext;
import core.media.engine.events.player.PlayerStateListener;

/** The keys of the player page: play, skip, wind, page keys, cover and the shuffle and repeat toggles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerKeysTest {
    /**
     * Set by each test from PlayerStart.start. sent() uses it, so it must not be null when sent()
     * runs.
     */
    Device device;

    /** The commands the service got from what the action did, with their extras. */
    List<String> sent(Runnable action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        action.run();
        List<String> commands = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            String command = ActionUtils.parseAction(intent.getAction());
            if (intent.getExtras() != null)
                for (String key : intent.getExtras().keySet()) command += " " + intent.getExtras().get(key);
            // GET_POSITION requests are left out, so the list holds only the commands the action
            // caused and not the position requests made while a song plays.
            if (!command.equals("GET_POSITION")) commands.add(command);
        }
        // Lets pending work run before the caller checks any state that follows from the commands.
        device.perform("wait 0");
        return commands;
    }

    /** Taps the view as the device does. */
    List<String> tap(final int id) throws Exception {
        return sent(new Runnable() {
            public void run() {
                // The page is looked up again on each run instead of being captured, so a tap
                // after a relaunch reaches the current page.
                PlayerStart.page().rootView.findViewById(id).performClick();
            }
        });
    }

    static String title() {
        // Returns null before any track is loaded instead of failing.
        return PlayerContext.currentTrack == null ? null : PlayerContext.currentTrack.title;
    }

    @After
    public void restore() {
        // rewindEnabled is a static field that outlives the test, so it is put back after every
        // test.
        UserPrefs.rewindEnabled = true;
    }

    @Test
    public void keysSendPlayPauseNextAndPrevious() throws Exception {
        device = PlayerStart.start(false);
        assertEquals(Arrays.asList("PLAY"), tap(R.id.key_play));
        assertEquals(PlayerState.Playing, PlayerStart.page().playerState);
        assertEquals(Arrays.asList("PAUSE"), tap(R.id.key_play));
        assertEquals(Arrays.asList("NEXT"), tap(R.id.key_fwd));
        // Alpha, Bravo and Charlie are the songs PlayerStart loads, so next from Alpha gives Bravo
        // and previous gives Alpha back.
        assertEquals("Bravo", title());
        assertEquals(Arrays.asList("PREV"), tap(R.id.key_rwd));
        assertEquals("Alpha", title());

        // With the rewind setting on, a click on the keys sends nothing.
        UserPrefs.rewindEnabled = true;
        assertEquals(Arrays.asList(), tap(R.id.key_fwd));
        assertEquals(Arrays.asList(), tap(R.id.key_rwd));
    }

    @Test
    public void holdingAKeyWindsTheTape() throws Exception {
        device = PlayerStart.start(true);
        final PlayerFragment page = PlayerStart.page();
        final List<String> seen = new ArrayList<String>();
        PlayerStateListener.register(new PlayerStateListener() {
            @Override
            public void onPlayerStateChanged(PlayerState state) {
                // Each state change is recorded with the cassette's reel state and wind direction,
                // so a single string shows all three together.
                seen.add(state + " " + page.cassetteView.getReelState() + " " + page.cassetteView.getRewindDirection());
            }
        });
        device.perform("tap key_play");
        device.perform("wait 2000");
        seen.clear();
        device.perform("hold key_fwd 1000");
        // Holding the key must first switch to rewinding forward and then, on release, back to
        // playing forward.
        assertEquals(Arrays.asList("Rewinding Rewind Forward", "Playing Play Forward"), seen);
        // Let go, the service plays on from where the bar was wound to, 30 times as fast as playing.
        int position = PlayerContext.player.getCurrentPosition();
        // Two seconds of play plus winding at the stated speed puts the position well past 15000
        // ms.
        assertTrue("at " + position, position > 15000);
        device.perform("wait 1000");
        assertEquals(PlayerContext.player.getCurrentPosition(), page.musicBar.getPosition(), 300);

        // A touch under 500 ms skips, after a quiet pause; the state before it comes back.
        final View rewind = page.rootView.findViewById(R.id.key_rwd);
        List<String> commands = sent(new Runnable() {
            public void run() {
                // Down and up share one timestamp, so the touch lasts 0 ms, well under the 500 ms
                // limit.
                long now = SystemClock.uptimeMillis();
                rewind.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                rewind.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            }
        });
        // The pause goes out with a true extra, then the skip, then play resumes the state that
        // held before the touch.
        assertEquals(Arrays.asList("PAUSE true", "PREV", "PLAY"), commands);
        assertEquals(PlayerState.Playing, page.playerState);
    }

    @Test
    public void theTapeStopsWhereItWasWound() throws Exception {
        device = PlayerStart.start(true);
        CassetteView tape = PlayerStart.page().cassetteView;
        // A 120000 ms tape at 60000 ms leaves room to wind back without reaching the start.
        tape.setMaxTimeLength(120000);
        tape.setCurrentTimePosition(60000);
        tape.rewind(SeekDirection.Backward);
        // a second of winding back, 30 times as fast as playing
        tape.tickStartTime -= 1000;
        tape.stop();
        // One second at 30 times the playing speed winds 30000 ms, so 60000 − 30000 = 30000, give
        // or take 600.
        assertEquals(30000, tape.getCurrentPosition(), 600);
        long stopped = tape.getCurrentPosition();
        tape.tickStartTime -= 1000;
        tape.stop();
        // A second stop on a tape that is already stopped must not move it, even with a further
        // second taken off tickStartTime.
        assertEquals(stopped, tape.getCurrentPosition());
    }

    @Test
    public void pageKeysAndCoverTurnThePager() throws Exception {
        device = PlayerStart.start(true);
        ViewPager pager = (ViewPager) PlayerStart.page().getActivity().findViewById(R.id.pager);
        tap(R.id.key_next);
        // The next key and the album cover both turn the pager to item 2, and the previous key
        // turns it to item 0. The back command returns the pager to the player page at item 1
        // before the next check.
        assertEquals(2, pager.getCurrentItem());
        device.perform("back");
        tap(R.id.key_prev);
        assertEquals(0, pager.getCurrentItem());
        device.perform("back");
        tap(R.id.img_album_cover);
        assertEquals(2, pager.getCurrentItem());
        device.perform("back");

        // Without the storage permission the next key asks for it and stays.
        device.perform("deny READ_EXTERNAL_STORAGE");
        tap(R.id.key_next);
        assertEquals(1, pager.getCurrentItem());
        // With the permission denied, the pager stays on item 1 and the activity requests the
        // permission with code 71002.
        assertEquals(71002, shadowOf(PlayerStart.page().getActivity()).getLastRequestedPermission().requestCode);
    }

    @Test
    public void togglesSendAndStoreShuffleAndRepeat() throws Exception {
        device = PlayerStart.start(true);
        // Each toggle tap sends its command with the new checked value as the extra.
        assertEquals(Arrays.asList("SET_SHUFFLE true"), tap(R.id.tgl_shuffle));
        assertEquals(Arrays.asList("SET_CONTINUOUS true"), tap(R.id.tgl_repeat));
        assertTrue(Settings.isShuffle());
        assertTrue(Settings.isRepeat());

        // A new page shows the stored state.
        device.perform("back");
        // After going back and launching again, the new page reads the toggles from the stored
        // settings.
        device.perform("launch");
        PlayerFragment page = PlayerStart.page();
        assertTrue(page.shuffleToggle.isChecked());
        assertTrue(page.repeatToggle.isChecked());
    }
}
