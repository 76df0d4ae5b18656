/*
 * Checks the player page's music bar and volume slider against the player and the stored settings.
 * Each test starts from PlayerStart.start(false) and drives the page through the Device's text
 * commands. The position test records every value a PositionListener receives and compares the bar
 * and the cassette view with PlayerContext.player. The volume test compares Settings, the player's
 * left volume and the mute button's drawable after drags and taps.
 */
package app.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.mod.R;

import app.music.util.MediaUtils;
import app.pages.PageVolume;
import app.support.AppUtils;
import app.util.settings.Settings;
import c.d.e.d.PlayerContext;
import core.media.engine.events.player.PositionListener;
import core.media.engine.events.player.PositionListeners;

/** The music bar and the volume slider of the player page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerBarsTest {

    @Test
    public void musicBarFollowsThePositionAndSeeks() throws Exception {
        Device device = PlayerStart.start(false);
        PlayerFragment page = PlayerStart.page();
        final List<Integer> reported = new ArrayList<Integer>();
        // The listener is registered before the first tap. The list is cleared after it, so only
        // reports from the 3000 ms wait are counted.
        PositionListeners.register(new PositionListener() {
            @Override
            public void setPosition(int position) {
                reported.add(position);
            }
        });
        device.perform("tap key_play");
        reported.clear();
        device.perform("wait 3000");
        // Asked for every second while playing; the bar and the tape follow.
        assertTrue(reported.toString(), reported.size() >= 3);
        int last = reported.get(reported.size() - 1);
        // The bar may differ from the player by up to 200 ms, while the tape must equal the last
        // value the listener received.
        assertEquals(PlayerContext.player.getCurrentPosition(), page.musicBar.getPosition(), 200);
        assertEquals(last, page.cassetteView.getCurrentTimePosition());

        // Dragged to the middle, the song goes on from there.
        device.perform("drag music_bar 0.5 0.5");
        // Alpha is 40000 ms long, so the middle of the bar is 20000 ms. After another 1000 ms of
        // playing, the bar and the tape should both read about 21000.
        assertEquals(20000, PlayerContext.player.getCurrentPosition(), 100);
        device.perform("wait 1000");
        assertEquals(21000, page.musicBar.getPosition(), 200);
        assertEquals(21000, page.cassetteView.getCurrentTimePosition(), 200);
        // A second tap pauses, and after that no position reports may arrive during 2000 ms.
        device.perform("tap key_play");
        reported.clear();
        device.perform("wait 2000");
        assertTrue(reported.isEmpty());
    }

    @Test
    public void volumeSliderAndMuteButton() throws Exception {
        Device device = PlayerStart.start(false);
        PlayerFragment page = PlayerStart.page();
        device.perform("tap key_play");
        device.perform("drag seekbar_volume 0.5 0.75");
        // A drag to 0.75 on the slider's second coordinate is expected to give a stored volume of
        // 0.25. The player gets MediaUtils.exponentialScale of that value, not the raw setting.
        assertEquals(0.25f, Settings.getVolume(), 0.01f);
        assertEquals(MediaUtils.exponentialScale(0.25f), shadowOf(PlayerContext.player).getLeftVolume(), 0.01f);

        device.perform("tap btn_mute");
        assertTrue(Settings.isMuted());
        assertEquals(0f, shadowOf(PlayerContext.player).getLeftVolume(), 0.001f);
        // Muting sets the player's left volume to 0 and clears the slider's mimicEnabled flag.
        assertFalse(page.volumeSlider.mimicEnabled);
        assertEquals(R.drawable.ic_volume_level_off, shadowOf(page.muteButton.getDrawable()).getCreatedFromResId());
        // Moving the slider unmutes.
        device.perform("drag seekbar_volume 0.5 0.5");
        assertFalse(Settings.isMuted());
        assertEquals(R.drawable.ic_volume_level, shadowOf(page.muteButton.getDrawable()).getCreatedFromResId());
        assertEquals(MediaUtils.exponentialScale(0.5f), shadowOf(PlayerContext.player).getLeftVolume(), 0.01f);

        // Leaving the page, the volume page shows the new volume.
        device.perform("swipe right");
        // The volume page's view must carry the 0.5 set on the player page.
        assertEquals(0.5f, AppUtils.getComponent(PageVolume.class).volumeView.volume, 0.01f);
    }
}
