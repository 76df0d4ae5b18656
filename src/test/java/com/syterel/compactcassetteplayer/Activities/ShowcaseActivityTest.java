/*
 * Drives ShowcaseActivity under Robolectric to check its start, its pages, its full-screen toggle
 * and its exit, and the commands it sends the player service. commands() reads started service
 * intents from the application's shadow, turns them into action names and clears them, so each
 * call sees only what was sent since the one before. open() builds the activity as the system
 * would, with the service already listed as running. The other tests drive a simulated Device by
 * command strings. Theme, full-screen mode and page are checked in the preferences where the
 * activity writes them.
 */
package com.syterel.compactcassetteplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.player.common.playlist.PlaylistStore;
import com.player.media.events.PlayerEvents;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayer.mod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.player.actions.ActionUtils;
import app.music.model.items.SongInfo;
import app.music.model.lists.TrackList;
import app.music.model.sources.MediaSource;
import app.pages.SettingsFragment;
import app.player.fragment.PlayerFragment;
import app.player.service.PlayerController;
import app.player.state.PlayerState;
import app.prefs.UserPrefs;
import app.storage.db.PlaylistDatabaseHelper;
import app.style.ColorScheme;
import app.support.AppUtils;
import app.ui.player.fullscreen.FragmentPlayerFullscreen;
import app.util.prefs.Prefs;

/** The main screen, its pages, its options menu and the full-screen player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShowcaseActivityTest {
    /**
     * The application whose shadow records started services, permissions and running services for
     * all tests here.
     */
    final Application app = RuntimeEnvironment.getApplication();

    // The commands the app sent the player service since the last call.
    List<String> commands() {
        List<String> sent = new ArrayList<String>();
        // ActionUtils.parseAction reduces each intent action to its short name, such as GET_STATE.
        for (Intent intent : shadowOf(app).getAllStartedServices()) sent.add(ActionUtils.parseAction(intent.getAction()));
        // Clearing makes the next call report only later commands; a call whose result is ignored
        // just discards what came before.
        shadowOf(app).clearStartedServices();
        return sent;
    }

    // The main screen as the system opens it while the player service runs.
    ActivityController<ShowcaseActivity> open() throws Exception {
        // Resets app state first, then grants library access so the activity starts without a
        // permission prompt.
        FreshProcess.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A RunningServiceInfo naming MediaPlayerService is registered with the shadow
        // ActivityManager, so the activity finds the service listed as running.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MediaPlayerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(ShowcaseActivity.class).setup();
    }

    /**
     * The pager's current page: 0 is settings, 1 the player and 2 the playlist, as the navigation
     * test shows.
     */
    static int page(Device device) {
        return ((ShowcaseActivity) device.current()).getPager().getCurrentItem();
    }

    @Test
    public void mainScreenOpensThemedOnThePlayerAndKeepsTheServiceInformed() throws Exception {
        UserPrefs.init(app);
        // The theme is stored as a ColorScheme ordinal under the Theme key before the activity is
        // built, so the activity must apply it at creation.
        UserPrefs.prefs.edit().putInt("Theme", ColorScheme.DarkOrange.ordinal()).commit();
        ActivityController<ShowcaseActivity> controller = open();
        ShowcaseActivity activity = controller.get();
        // The activity must hold the same PlayerController instance that the app registers as a
        // service.
        assertSame(AppUtils.getService(PlayerController.class), activity.playbackClient);
        assertEquals(UserPrefs.themeStyleResource(ColorScheme.DarkOrange), (int) shadowOf(activity).callGetThemeResId());
        assertEquals(1, activity.getPager().getCurrentItem());
        // On start the activity asks once for the session id, then for the state.
        assertEquals(Arrays.asList("GET_SESSION_ID", "GET_STATE"), commands());
        // Running the main looper 1.5 s further brings a single KEEP_ALIVE and nothing else.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Arrays.asList("KEEP_ALIVE"), commands());

        // Each pause saves the playlist; a return to the screen asks again.
        SongInfo song = new SongInfo(MediaSource.DirectFilePath);
        song.title = "Alpha";
        PlaylistStore.tracks = new TrackList();
        PlaylistStore.tracks.add(song);
        // Pausing and stopping the screen writes the in-memory playlist, here the one Alpha song,
        // to the database.
        controller.pause().stop();
        assertEquals("Alpha", new PlaylistDatabaseHelper(app).getTracks().get(0).title);
        // Discards the commands sent during pause and stop.
        commands();
        controller.restart().resume();
        // Coming back sends KEEP_ALIVE and GET_STATE, but no new GET_SESSION_ID.
        assertEquals(Arrays.asList("KEEP_ALIVE", "GET_STATE"), commands());

        // Closing stops the service, unless it plays.
        PlayerEvents.state = PlayerState.Playing;
        controller.pause().stop().destroy();
        assertFalse(commands().contains("STOP"));
        PlayerEvents.state = PlayerState.Paused;
        // A new screen built while Paused must send STOP when destroyed.
        open().pause().stop().destroy();
        assertTrue(commands().contains("STOP"));
    }

    @Test
    public void fullScreenToggleRebuildsThePlayerPageAndIsSaved() throws Exception {
        ShowcaseActivity activity = open().get();
        // Drops the start-up commands so only those of the toggle are checked.
        commands();
        activity.findViewById(R.id.btn_zoom).performClick();
        // idle() runs the work the click queued, including rebuilding the player page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserPrefs.prefs.getBoolean("FullScreenMode", false));
        assertTrue(playerPage(activity) instanceof FragmentPlayerFullscreen);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
        // The full-screen page asks only for the state; returning to the normal page also asks for
        // the session id.
        assertEquals(Arrays.asList("GET_STATE"), commands());

        activity.findViewById(R.id.btn_zoom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserPrefs.prefs.getBoolean("FullScreenMode", true));
        assertFalse(playerPage(activity) instanceof FragmentPlayerFullscreen);
        assertEquals(Arrays.asList("GET_SESSION_ID", "GET_STATE"), commands());
    }

    /**
     * Finds the one PlayerFragment among the activity's fragments, failing if two are attached and
     * returning null if there is none.
     */
    static PlayerFragment playerPage(ShowcaseActivity activity) {
        PlayerFragment player = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof PlayerFragment) {
                assertTrue(player == null);
                player = (PlayerFragment) fragment;
            }
        return player;
    }

    @Test
    public void pagesSwipeAndBackAndTheOptionsMenuLeadToThem() throws Exception {
        // Emptied first so the later loop can tell when the library load has filled it.
        PlaylistStore.tracks = new TrackList();
        Device device = FreshProcess.launch().perform("media /sdcard/Music/a.mp3 Alpha|Artist|Album|Rock|180000");
        // Each 600 ms wait lets the pager's scroll finish before the page is read.
        device.perform("swipe left").perform("wait 600");
        assertEquals(2, page(device));
        // Back from a side page returns to the player page, index 1, rather than leaving.
        device.perform("back").perform("wait 600");
        assertEquals(1, page(device));
        device.perform("swipe right").perform("wait 600");
        assertEquals(0, page(device));
        device.perform("back").perform("wait 600");
        assertEquals(1, page(device));

        device.perform("menu action_playlist").perform("wait 600");
        assertEquals(2, page(device));
        device.perform("menu action_settings").perform("wait 600");
        assertEquals(0, page(device));
        // Settings opens on its first tab.
        assertEquals(0, AppUtils.getComponent(SettingsFragment.class).viewPager.getCurrentItem());
        // Leaving the screen saves the page.
        device.perform("tapitem Playback").perform("back");
        assertEquals(0, Prefs.prefs.getInt("Page", -1));

        // Exit stops the playback, which a closing screen would leave playing, and closes the screen.
        device.perform("grant READ_EXTERNAL_STORAGE").perform("back").perform("wait 600");
        // Polls up to 200 times of 10 ms, about 2 s, until the background load fills the playlist,
        // letting the main looper run between tries.
        for (int i = 0; i < 200 && PlaylistStore.tracks.isEmpty(); i++) {
            Thread.sleep(10);
            device.perform("wait 10");
        }
        ShowcaseActivity activity = (ShowcaseActivity) device.current();
        device.perform("tap key_play").perform("wait 300");
        assertEquals(PlayerState.Playing, PlayerEvents.state);
        // Exit from the options menu must both destroy the screen and leave no running services,
        // even though the track is playing.
        device.perform("menu action_exit");
        assertTrue(activity.isDestroyed());
        // getRunningServices(10) lists up to ten services; an empty list means the player service
        // has stopped.
        assertTrue(((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(10).isEmpty());

        // Back on the player page leaves.
        device.perform("launch");
        activity = (ShowcaseActivity) device.current();
        // On the player page, the start page after launch, back finishes the activity instead of
        // changing page.
        device.perform("back");
        assertTrue(activity.isDestroyed());
    }
}
