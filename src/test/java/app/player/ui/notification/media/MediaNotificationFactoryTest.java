/*
 * Checks the media notification the service posts while a track is loaded: its channel, texts,
 * large icon, buttons and content tap. shown() requires exactly one active notification and
 * returns it, so each check also proves that the service replaces its notification and does not
 * add another. Button intents are parsed back to action names to prove each one targets
 * MediaPlayerService. The second test loads one track with a picture file and asks
 * MediaNotificationFactory for its album art at size 64.
 */
package app.player.ui.notification.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPendingIntent;

import app.core.player.actions.ActionUtils;
import c.d.e.d.PlayerContext;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerServiceTest;

/** The media notification while a track is loaded, its buttons and its tap, as the status bar shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaNotificationFactoryTest {

    static Notification shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be active; a second would mean the service posted a new
        // one instead of updating the old one.
        assertEquals(1, shadowOf(nm).getActiveNotifications().length);
        return shadowOf(nm).getActiveNotifications()[0].getNotification();
    }

    @Test
    public void showsTheTrackAndItsButtonsSendTheCommands() throws Exception {
        Device device = MediaPlayerServiceTest.startWithThreeTracks();
        device.perform("tap key_play");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before the notification that uses it is read.
        assertNotNull(nm.getNotificationChannel("com.syterel.compactcassetteplayer.media.service"));
        Notification playing = shown();
        assertEquals("com.syterel.compactcassetteplayer.media.service", playing.getChannelId());
        assertEquals("Alpha", playing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Artist A", playing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The sub text shows Alpha's length, 40000 ms, as minutes and seconds in brackets.
        assertEquals("[0:40]", playing.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertNotNull(playing.getLargeIcon());
        List<String> buttons = new ArrayList<String>();
        for (Notification.Action action : playing.actions) {
            // Each button's saved intent must name MediaPlayerService as its component.
            Intent sent = shadowOf(action.actionIntent).getSavedIntent();
            assertEquals(MediaPlayerService.class.getName(), sent.getComponent().getClassName());
            buttons.add(action.title + "=" + ActionUtils.parseAction(sent.getAction()));
        }
        // The middle button reads Pause while playing but sends TOGGLE_PLAYBACK, so the same
        // intent also plays again.
        assertEquals("[Previous=PREV, Pause=TOGGLE_PLAYBACK, Next=NEXT, Exit=EXIT]", buttons.toString());

        device.perform("notification tap Next");
        Notification next = shown();
        assertEquals("Bravo", next.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // One media session serves every notification the service shows.
        assertEquals(playing.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION),
                next.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        device.perform("notification tap Pause");
        // After the pause, the button at index 1 reads Play and the player has stopped.
        assertEquals("Play", shown().actions[1].title.toString());
        assertTrue(!PlayerContext.player.isPlaying());

        // Tapping the notification opens the app.
        ShadowPendingIntent content = shadowOf(shown().contentIntent);
        // The content intent opens ShowcaseActivity instead of sending a command to the service.
        assertTrue(content.isActivityIntent());
        assertEquals(ShowcaseActivity.class.getName(), content.getSavedIntent().getComponent().getClassName());
        device.perform("notification tap");

        device.perform("notification tap Exit");
        // Exit removes the notification, leaving none active.
        assertEquals(0, nm.getActiveNotifications().length);
    }

    @Test
    public void showsTheAlbumArtOfTheTrack() throws Exception {
        Device device = FreshProcess.launch();
        device.perform("media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000|src/main/res/mipmap-nodpi/ic_launcher.png");
        device.perform("grant READ_EXTERNAL_STORAGE");
        device.perform("tap key_play");
        // Album art at size 64 must load from the picture file given for the track.
        assertNotNull(new MediaNotificationFactory().loadAlbumArt(PlayerContext.currentTrack, 64));
    }
}
