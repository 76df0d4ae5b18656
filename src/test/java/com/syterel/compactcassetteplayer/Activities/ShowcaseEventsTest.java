/*
 * Tests how the app reacts to outside events on a simulated device: the Exit item of the player
 * menu, headset plug broadcasts, a VIEW intent for a library file, and the keyboard after a
 * settings dialog. startWith sets up each run from a fresh process with the named library tracks
 * and waits for the background load to give a playlist and a current track. id() looks a title up
 * in the media store so the VIEW intent can carry that track's content URI. Results are read from
 * static state: PlaylistStore.tracks, SongCache.tracks, PlayerContext.currentTrack and
 * PlayerEvents.state.
 */
package com.syterel.compactcassetteplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;

import com.player.common.playlist.PlaylistStore;
import com.player.media.events.PlayerEvents;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.settings.PrefTitleIds;
import app.music.model.items.SongInfo;
import app.music.model.lists.TrackList;
import app.music.util.MediaUtils;
import app.player.control.PlayerControl;
import app.player.control.PlayerControlImpl;
import app.player.state.PlayerState;
import app.storage.db.PlaylistDatabaseHelper;
import app.support.AppUtils;
import app.util.prefs.Prefs;
import app.util.services.SongCache;
import app.util.settings.Settings;
import c.d.e.d.PlayerContext;

/** Exit, the headset, an audio file opened with the app, the keyboard after a dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ShowcaseEventsTest {
    final Application app = RuntimeEnvironment.getApplication();
    Device device;

    // A new start of the app with these library tracks, the first three of them loaded as the playlist.
    void startWith(String... titles) throws Exception {
        // Cleared first so the wait below can tell when the new load has refilled them.
        PlaylistStore.tracks = new TrackList();
        SongCache.tracks = new TrackList();
        PlayerContext.currentTrack = null;
        device = FreshProcess.launch();
        for (String title : titles)
            device.perform("media /sdcard/Music/" + title + ".mp3 " + title + "|Artist|Album|Rock|180000");
        device.perform("grant READ_EXTERNAL_STORAGE");
        // Waits at most 200 rounds of 10 ms, until the playlist holds min(3, titles.length) tracks
        // and a current track is set; two titles need two tracks, four need three. On timeout the
        // loop just ends and the test's own assertions fail.
        for (int i = 0; i < 200 && (PlaylistStore.tracks.size() < Math.min(3, titles.length) || PlayerContext.currentTrack == null); i++) {
            Thread.sleep(10);
            device.perform("wait 10");
        }
    }

    // The song's id in the device's media library.
    long id(String title) {
        // Selects only the _ID column of the row whose TITLE equals the title; the tests pass
        // titles the device was given, so moveToFirst lands on a row.
        Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.TITLE + "=?", new String[]{title}, null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    static List<String> titles(List<SongInfo> songs) {
        List<String> titles = new ArrayList<String>();
        for (SongInfo song : songs) titles.add(song.title);
        return titles;
    }

    @Test
    public void exitFromThePlayerMenuStopsTheServiceSavesThePlaylistAndEnds() throws Exception {
        startWith("Alpha", "Bravo");
        ShowcaseActivity activity = (ShowcaseActivity) device.current();
        // Play starts before Exit, so stopping a running player is covered.
        device.perform("tap key_play").perform("tap btn_menu").perform("tapitem Exit");
        assertTrue(activity.isDestroyed());
        assertTrue(((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(10).isEmpty());
        // A new helper reads the playlist that the exit left in the database.
        assertEquals(Arrays.asList("Alpha", "Bravo"), titles(new PlaylistDatabaseHelper(app).getTracks()));
    }

    @Test
    public void headsetPlugPreparesThePlayerAndResumesAPausedTrack() throws Exception {
        startWith("Alpha");
        Settings.prefs.edit().putBoolean("AutoPlay", true).commit();
        Settings.autoPlayLoaded = false;
        // Two presses, play then pause, leave a paused track for the plug to resume.
        device.perform("tap key_play").perform("tap key_play");
        assertEquals(PlayerState.Paused, PlayerEvents.state);
        // Cleared so the check below shows that handling the plug set it from the untitled_item
        // string.
        MediaUtils.untitledName = null;
        // With state=1 the player control must reach Prepared and playback must be Playing.
        device.perform("intent broadcast android.intent.action.HEADSET_PLUG state=1");
        assertEquals(PlayerState.Prepared, ((PlayerControlImpl) AppUtils.getService(PlayerControl.class)).state);
        assertEquals(app.getString(PrefTitleIds.untitled_item), MediaUtils.untitledName);
        assertEquals(PlayerState.Playing, PlayerEvents.state);
        // Unplugged, it pauses again.
        device.perform("intent broadcast android.intent.action.HEADSET_PLUG state=0");
        assertEquals(PlayerState.Paused, PlayerEvents.state);
    }

    @Test
    public void anAudioFileOpenedWithTheAppIsAddedChosenAndPlayed() throws Exception {
        startWith("Alpha", "Bravo", "Charlie", "Delta");
        // The VIEW intent targets ShowcaseActivity with a media-store content URI built from the
        // track's id.
        String view = "intent activity com.syterel.compactcassetteplayer.Activities.ShowcaseActivity content://media/external/audio/media/";
        long delta = id("Delta");
        device.perform(view + delta + " action=android.intent.action.VIEW");
        // Delta, fourth in the library, is not in the three-track playlist. SongCache ends up
        // holding only Delta, which is appended as the fourth entry, becomes current, plays and is
        // kept as the last track id.
        assertEquals(Arrays.asList("Delta"), titles(SongCache.tracks));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"), titles(PlaylistStore.tracks));
        assertEquals("Delta", PlayerContext.currentTrack.title);
        assertEquals(PlayerState.Playing, PlayerEvents.state);
        assertEquals(delta, Prefs.getLastTrackId());

        // A song of the playlist plays at its place.
        device.perform(view + id("Bravo") + " action=android.intent.action.VIEW");
        assertEquals(4, PlaylistStore.tracks.size());
        assertEquals("Bravo", PlayerContext.currentTrack.title);
    }

    @Test
    public void theKeyboardHidesAfterTheServiceCodeDialog() throws Exception {
        device = FreshProcess.launch();
        // Long-tapping Instance number opens the service code dialog; typing into text_input
        // brings up the keyboard.
        device.perform("menu action_settings").perform("wait 600").perform("tapitem Legal information")
                .perform("longtapitem Instance number").perform("type text_input 12ab");
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Tapping the dialog's button2 and waiting 300 ms must leave the keyboard hidden.
        device.perform("tap button2").perform("wait 300");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
