/*
 * Tests how PlaylistStore, Prefs and PlaylistDatabaseHelper keep playback state and user data, on
 * a simulated device with three library tracks. One test writes a playlist, a last track and a
 * position as an earlier run would, then clears the in-memory list. It checks that granting
 * storage access reloads them, resumes play at the saved offset and stores the new offset on
 * pause. The other test drives the helper directly. Saving a user playlist or equalizer preset
 * under an existing name replaces it, deletion removes it, and a preset of the System type is not
 * stored.
 */
package com.player.common.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.audio.storage.model.EqPreset;
import app.audio.storage.model.UserPlaylist;
import app.audio.storage.types.PlaylistType;
import app.music.model.items.SongInfo;
import app.music.model.lists.TrackList;
import app.storage.db.PlaylistDatabaseHelper;
import app.util.prefs.Prefs;
import c.d.e.d.PlayerContext;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerServiceTest;

/** The playlist, its current track and position, kept in the database across starts; user playlists and presets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlaylistStoreTest {

    /**
     * Collects the titles in List.toString form, such as [Charlie, Alpha], so a whole order
     * compares in one assertion.
     */
    static String titles(List<SongInfo> tracks) {
        List<String> titles = new ArrayList<String>();
        for (SongInfo track : tracks) titles.add(track.title);
        return titles.toString();
    }

    /**
     * Reads the audio library sorted by title_key; for the three test tracks index 0 is Alpha and
     * index 2 is Charlie, which the tests rely on. The cursor is closed after the load.
     */
    static TrackList library(Context context) {
        TrackList tracks = new TrackList();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
        tracks.loadFromCursor(cursor);
        cursor.close();
        return tracks;
    }

    @Test
    public void playlistTrackAndPositionComeBackAtStart() throws Exception {
        Device device = MediaPlayerServiceTest.launchWithThreeTracks();
        Context context = RuntimeEnvironment.getApplication();
        // What an earlier run left: Charlie then Alpha, Alpha played last and paused 12 s in.
        TrackList library = library(context);
        TrackList saved = new TrackList();
        // Charlie first and Alpha second, so Alpha's saved index is 1.
        saved.add(library.get(2));
        saved.add(library.get(0));
        PlaylistStore.store(saved, true);
        // Emptying the in-memory list means the later contents can only come from the database.
        PlaylistStore.tracks = new TrackList();
        // Alpha's id and a 12000 ms position are what the start should resume.
        Prefs.setLastTrackId(library.get(0).musicId);
        Prefs.setLastPosition(12000);

        // Allowed to read the library, the app loads what it saved.
        device.perform("grant READ_EXTERNAL_STORAGE");
        assertEquals("[Charlie, Alpha]", titles(PlaylistStore.tracks));
        assertEquals(1, PlaylistStore.currentIndex);
        device.perform("tap key_play");
        assertEquals("Alpha", PlayerContext.currentTrack.title);
        int position = PlayerContext.player.getCurrentPosition();
        // Play resumes at 12000 ms; the bound of 13000 allows for time passing before the position
        // is read.
        assertTrue("position " + position, position >= 12000 && position < 13000);

        // Paused 3 s later: that track and position are kept, and the playlist is in the database.
        device.perform("wait 3000");
        device.perform("tap key_play");
        assertEquals(library.get(0).musicId, Prefs.getLastTrackId());
        int kept = Prefs.prefs.getInt("LastPosition", 0);
        // 12 s saved plus the 3 s wait puts the stored position between 15000 and 16000 ms once
        // the pause writes it.
        assertTrue("kept " + kept, kept >= 15000 && kept < 16000);
        // A new helper reads the playlist from the database, not from memory.
        assertEquals("[Charlie, Alpha]", titles(new PlaylistDatabaseHelper(context).getTracks()));
    }

    @Test
    public void userPlaylistsAndPresetsAreStored() throws Exception {
        MediaPlayerServiceTest.startWithThreeTracks();
        Context context = RuntimeEnvironment.getApplication();
        PlaylistDatabaseHelper helper = new PlaylistDatabaseHelper(context);

        TrackList library = library(context);
        int id = helper.savePlaylist(library, "Road");
        // Dropping index 1, Bravo, leaves Alpha and Charlie for the second save.
        library.remove(1);
        // Saved again under the same name, the list is replaced.
        id = helper.savePlaylist(library, "Road");
        ArrayList<UserPlaylist> lists = helper.getUserPlaylists();
        assertEquals(1, lists.size());
        assertEquals("Road", lists.get(0).name);
        assertEquals(2, lists.get(0).trackCount);
        assertEquals("[Alpha, Charlie]", titles(helper.getUserPlaylistTracks(id)));
        // Charlie's musicId in this three-track library is 3.
        assertEquals(3, helper.getUserPlaylistTracks(id).get(1).musicId);
        helper.deleteUserPlaylist(id);
        assertEquals(0, helper.getUserPlaylists().size());
        // Once the playlist is deleted, its id yields no tracks, so its track rows go with it.
        assertEquals(0, helper.getUserPlaylistTracks(id).size());

        EqPreset preset = new EqPreset();
        preset.name = "Warm";
        preset.type = PlaylistType.UserDefined;
        preset.bandCount = 5;
        preset.bandValues = "300,0,0,0,-300";
        preset.bbEnable = true;
        preset.bbValue = 500;
        helper.saveEqPreset(preset);
        preset.bandValues = "600,0,0,0,0";
        // The second save under Warm replaces the band values, and bbEnable and bbValue are kept
        // as set.
        helper.saveEqPreset(preset);
        ArrayList<EqPreset> presets = helper.getEqPresets();
        assertEquals(1, presets.size());
        assertEquals("600,0,0,0,0", presets.get(0).bandValues);
        assertTrue(presets.get(0).bbEnable);
        assertEquals(500, presets.get(0).bbValue);
        // Only the user's own presets are stored.
        EqPreset system = new EqPreset();
        system.name = "Rock";
        system.type = PlaylistType.System;
        helper.saveEqPreset(system);
        assertEquals(1, helper.getEqPresets().size());
        // Deleted by the id the store assigned, as read back from getEqPresets.
        helper.deleteEqPreset(presets.get(0).id);
        assertEquals(0, helper.getEqPresets().size());
    }
}
