package com.syterel.compactcassetteplayer.MediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.core.player.actions.ActionUtils;
import app.music.util.MediaUtils;
import app.player.service.BasePlayerController;
import app.player.service.Playback;
import app.player.state.PlayerState;
import app.util.settings.Settings;
import c.d.e.d.PlayerContext;
import com.player.common.playlist.PlaylistStore;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;

/** The player service's commands, sent as the app's controller, widget and notification send them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaPlayerServiceTest {
    static final String SERVICE = "intent service " + MediaPlayerService.class.getName() + " action=" + ActionUtils.PREFIX;

    Device device;
    final List<Intent> answers = new ArrayList<Intent>();

    @Before
    public void start() throws Exception {
        device = startWithThreeTracks();
        IntentFilter filter = new IntentFilter();
        for (String answer : new String[] { "SERVICE_STATE", "TRACK_INFO", "TRACK_POSITION", "SESSION_ID" }) {
            filter.addAction(ActionUtils.fullAction("broadcasting." + answer));
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, filter);
    }

    /**
     * Starts the app, adds three tracks to the media library and grants the storage permission: the playlist
     * is then Alpha, Bravo, Charlie (music ids 1 to 3).
     */
    public static Device startWithThreeTracks() throws Exception {
        Device device = launchWithThreeTracks();
        device.perform("grant READ_EXTERNAL_STORAGE");
        // The playlist is read on a background thread; a PLAYLIST_LOADED that came before the service ran waits for
        // the app's next command.
        return device.until(() -> PlaylistStore.tracks.size() == 3 && BasePlayerController.pendingIntents.isEmpty());
    }

    /** Starts the app as a new process would find it, accepts the privacy policy and adds three tracks. */
    public static Device launchWithThreeTracks() throws Exception {
        FreshProcess.resetPlayer();

        final Device device = new Device().launch();
        // The app asks for consent (unless accepted in an earlier test of this process), then for the storage
        // permission, from a timer 1 s (real time) after the launch: a grant before that request would answer
        // nothing and the library would never load.
        device.until(() -> FreshProcess.onScreen(device, "button1") || shadowOf(device.current()).getLastRequestedPermission() != null);
        if (FreshProcess.onScreen(device, "button1")) device.perform("tap button1");
        device.until(() -> shadowOf(device.current()).getLastRequestedPermission() != null);
        device.perform("media /sdcard/Music/a.mp3 Alpha|Artist A|Album A||40000");
        device.perform("media /sdcard/Music/b.mp3 Bravo|Artist B|Album B||30000");
        device.perform("media /sdcard/Music/c.mp3 Charlie|Artist C|Album C||20000");
        return device;
    }

    void send(String command) throws Exception {
        device.perform(SERVICE + command);
    }

    static String track() {
        return PlayerContext.currentTrack == null ? null : PlayerContext.currentTrack.title;
    }

    static int notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getActiveNotifications().length;
    }

    @Test
    public void playPauseToggleStopAndExit() throws Exception {
        send("PLAY");
        assertEquals(PlayerState.Playing, Playback.state);
        assertEquals("Alpha", track());
        assertTrue(PlayerContext.player.isPlaying());
        send("PAUSE");
        assertEquals(PlayerState.Paused, Playback.state);
        assertFalse(PlayerContext.player.isPlaying());
        send("TOGGLE_PLAYBACK");
        assertEquals(PlayerState.Playing, Playback.state);
        send("TOGGLE_PLAYBACK");
        assertEquals(PlayerState.Paused, Playback.state);

        // A silent pause tells no screen of the new state.
        send("PLAY");
        answers.clear();
        send("PAUSE_SILENT");
        assertEquals(PlayerState.Paused, Playback.state);
        assertTrue(answers.isEmpty());

        send("STOP");
        assertNull(PlayerContext.player);
        assertEquals(0, notifications());
        // Started again, it takes up the track it was left at.
        send("PLAY");
        assertEquals("Alpha", track());
        assertEquals(PlayerState.Playing, Playback.state);
        send("EXIT");
        assertEquals(PlayerState.Stopped, Playback.state);
        assertEquals(0, notifications());
    }

    @Test
    public void nextPreviousChooseAndSeek() throws Exception {
        send("PLAY");
        send("NEXT");
        assertEquals("Bravo", track());
        assertEquals(PlayerState.Playing, Playback.state);
        // Within the first 10 s PREV goes to the previous track, later it restarts the track.
        device.perform("wait 15000");
        send("PREV");
        assertEquals("Bravo", track());
        assertTrue(PlayerContext.player.getCurrentPosition() < 1000);
        send("PREV");
        assertEquals("Alpha", track());

        send("SEEK_TO KEY_TRACK_POSITION=25000");
        assertEquals(25000, PlayerContext.player.getCurrentPosition());
        send("SEEK_TO KEY_TRACK_POSITION=5000");
        assertEquals(0, PlayerContext.player.getCurrentPosition());

        // A chosen track is loaded paused, but only while its music id matches.
        send("CHOOSE_TRACK KEY_TRACK_ORDER_ID=2 KEY_TRACK_MUSIC_ID=1L");
        assertEquals("Alpha", track());
        assertEquals(PlayerState.Playing, Playback.state);
        send("CHOOSE_TRACK KEY_TRACK_ORDER_ID=2 KEY_TRACK_MUSIC_ID=3L");
        assertEquals("Charlie", track());
        assertEquals(PlayerState.Paused, Playback.state);
        assertEquals(0, PlayerContext.player.getCurrentPosition());
    }

    @Test
    public void endOfTrackFollowsRepeatAndShuffle() throws Exception {
        send("SET_CONTINUOUS KEY_CONTINUOUS=false");
        send("PLAY");
        device.perform("wait 41000");
        assertEquals("Bravo", track());
        assertEquals(PlayerState.Playing, Playback.state);
        device.perform("wait 60000");
        assertEquals("Charlie", track());
        assertEquals(PlayerState.Stopped, Playback.state);

        send("SET_CONTINUOUS KEY_CONTINUOUS=true");
        send("PLAY");
        device.perform("wait 21000");
        assertEquals("Alpha", track());
        assertEquals(PlayerState.Playing, Playback.state);

        // Shuffled, every track plays once before one comes again.
        send("SET_SHUFFLE KEY_SHUFFLE=true");
        Set<String> played = new HashSet<String>();
        for (int i = 0; i < 3; i++) {
            send("NEXT");
            played.add(track());
        }
        assertEquals(3, played.size());
    }

    @Test
    public void volumeMuteAndRewind() throws Exception {
        send("PLAY");
        send("SET_VOLUME KEY_VOLUME=0.8");
        assertEquals(0.8f, shadowOf(PlayerContext.player).getLeftVolume(), 0.001f);
        send("SET_VOLUME_MUTE KEY_VOLUME_MUTE=true");
        assertEquals(0f, shadowOf(PlayerContext.player).getLeftVolume(), 0.001f);
        send("SET_VOLUME_MUTE KEY_VOLUME_MUTE=false");
        assertEquals(0.8f, shadowOf(PlayerContext.player).getLeftVolume(), 0.001f);

        // Rewinding stops the track and plays the rewind sound at half the volume.
        send("REWIND");
        assertEquals(PlayerState.Rewinding, Playback.state);
        assertFalse(PlayerContext.player.isPlaying());
        assertEquals(0.4f, shadowOf(MediaPlayerService.rewindPlayer).getLeftVolume(), 0.001f);
        send("PLAY");
        assertEquals(PlayerState.Playing, Playback.state);
        assertFalse(MediaPlayerService.rewindPlayer.isPlaying());
    }

    @Test
    public void aServiceStartedAgainTakesTheStoredVolumeAndMute() throws Exception {
        device.perform("drag seekbar_volume 0.5 0.3");
        device.perform("tap btn_mute");
        // Back while nothing plays: the app closes and its service stops; the next one starts muted.
        device.perform("back");
        device.perform("launch");
        device.perform("wait 300");
        device.perform("tap key_play");
        assertEquals(PlayerState.Playing, Playback.state);
        assertEquals(0f, shadowOf(PlayerContext.player).getLeftVolume(), 0.001f);
        device.perform("tap btn_mute");
        assertEquals(MediaUtils.exponentialScale(Settings.getVolume()), shadowOf(PlayerContext.player).getLeftVolume(), 0.001f);
        assertTrue(Settings.getVolume() < 1f);
    }

    @Test
    public void questionsAndDeviceEvents() throws Exception {
        send("PLAY");
        answers.clear();
        send("GET_STATE");
        send("GET_POSITION");
        send("GET_SESSION_ID");
        List<String> names = new ArrayList<String>();
        for (Intent answer : answers) names.add(ActionUtils.parseAction(answer.getAction()));
        assertEquals("[broadcasting.SERVICE_STATE, broadcasting.TRACK_INFO, broadcasting.TRACK_POSITION,"
                + " broadcasting.TRACK_POSITION, broadcasting.SESSION_ID]", names.toString());
        assertEquals(PlayerContext.player.getAudioSessionId(), answers.get(4).getIntExtra("KEY_SESSION_ID", -1));
        send("KEEP_ALIVE");
        assertEquals(PlayerState.Playing, Playback.state);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        send("RESEND_NOTIFICATION");
        assertEquals(1, notifications());

        // The headset: unplugged pauses with a message, plugged in resumes.
        send("PAUSE_BECOMING_NOISY");
        assertEquals(PlayerState.Paused, Playback.state);
        assertEquals("Playback paused: the headset was unplugged", ShadowToast.getTextOfLatestToast());
        send("HEADSET_PLUGGED");
        assertEquals(PlayerState.Playing, Playback.state);

        // Focus lost for a moment lowers the volume; asking for it again gives full volume back.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, shadowOf(PlayerContext.player).getLeftVolume(), 0.001f);
        send("REQUEST_AUDIO_FOCUS");
        assertEquals(PlayerState.Playing, Playback.state);
        assertEquals(1f, shadowOf(PlayerContext.player).getLeftVolume(), 0.001f);

        // A changed playlist is played from its first track.
        send("NEXT");
        PlaylistStore.tracks.remove(0);
        send("PLAYLIST_UPDATED");
        assertEquals("Bravo", track());
        assertEquals(PlayerState.Playing, Playback.state);
    }
}
