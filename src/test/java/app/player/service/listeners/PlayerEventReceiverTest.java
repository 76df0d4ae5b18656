/*
 * Checks that the service's answers reach the parts of the app that listen for them, on a device
 * started with three tracks and one Widget41 placed. One test follows the play key to the service.
 * It then checks the state, labels, cover and position on the player page. It also checks that the
 * audio session id is shared by the player, SessionRegistry and the VU meter, that a shuffle
 * change reaches the widget's drawing, and that Exit from the notification destroys the activity.
 */
package app.player.service.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.core.music.components.PlayerComponent;
import app.core.util.types.ReelState;
import app.playback.session.SessionRegistry;
import app.player.fragment.PlayerFragment;
import app.player.state.PlayerState;
import app.support.AppUtils;
import app.ui.vumeter.VuMeter;
import c.d.e.d.PlayerContext;
import com.player.media.events.PlayerEvents;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerServiceTest;
import com.syterel.compactcassetteplayer.Widgets.Widget41;
import com.syterel.compactcassetteplayer.mod.R;

/** The service's answers reach the player screen, the VU meter, the widgets and the exit, as the app wires them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerEventReceiverTest {

    @Test
    public void answersReachTheScreenWidgetsAndExit() throws Exception {
        Device device = MediaPlayerServiceTest.startWithThreeTracks();
        device.perform("widget place Widget41");
        // The play key: PlayerController -> sendIntent -> the service.
        device.perform("tap key_play");
        // After a 5000 ms wait, a position of at least 4000 ms leaves room for the start-up delay.
        device.perform("wait 5000");

        PlayerFragment player = (PlayerFragment) AppUtils.getComponent(PlayerComponent.class);
        assertEquals(PlayerState.Playing, PlayerEvents.state);
        assertEquals(PlayerState.Playing, player.playerState);
        assertEquals(ReelState.Play, player.cassetteView.reelState);
        assertTrue(player.musicBar.playing);
        assertEquals("Alpha", player.trackLabel.getText().toString());
        assertEquals("Artist A", player.artistLabel.getText().toString());
        assertEquals("Album A", player.albumLabel.getText().toString());
        assertNotNull(player.albumCover.getDrawable());
        assertTrue(player.musicBar.getPosition() >= 4000);

        // The same session id must be held by the player, SessionRegistry and the VU meter, so the
        // meter reads the audio being played.
        int session = PlayerContext.player.getAudioSessionId();
        assertEquals(session, SessionRegistry.sessionId);
        assertEquals(session, ((VuMeter) player.rootView.findViewById(R.id.vumeter)).sessionId);

        device.perform("tap key_play");
        assertEquals(PlayerState.Paused, player.playerState);
        assertEquals(ReelState.Stop, player.cassetteView.reelState);

        // Shuffle set in the player: the service asks the widgets to draw themselves again.
        device.perform("tap tgl_shuffle");
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Takes the first, and only, Widget41 id placed earlier.
        int widget = manager.getAppWidgetIds(new ComponentName(RuntimeEnvironment.getApplication(), Widget41.class))[0];
        View shuffle = shadowOf(manager).getViewFor(widget).findViewById(R.id.wgt_shuffle);
        // mBackgroundResource is a private field of View, so it is read by reflection to learn
        // which drawable the widget's shuffle button uses.
        assertEquals(R.drawable.xb_tgl_shuffle_on, (int) (Integer) ReflectionHelpers.getField(shuffle, "mBackgroundResource"));

        Activity activity = player.getActivity();
        device.perform("notification tap Exit");
        // Exit from the notification must destroy the player page's activity.
        assertTrue(activity.isDestroyed());
    }
}
