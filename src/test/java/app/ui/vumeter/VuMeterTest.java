/*
 * Exercises the player page's level meter on a simulated device: each test starts a track playing,
 * then taps the meter and answers the record-audio prompt. After a grant the meter binds to the
 * session id held by SessionRegistry and gets a visualizer. DeviceVisualizer.capture then runs
 * timed captures, and the tests check how many it counts and what the meter's levelLeft and
 * levelRight fields hold. The capture rate follows the animation quality set in UserPrefs, and
 * pausing or a denied permission leaves the meter taking no captures.
 */
package app.ui.vumeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;
import com.syterel.compactcassetteplayer.DeviceVisualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.core.ActivityHolder;
import app.playback.session.SessionRegistry;
import app.player.fragment.PlayerFragment;
import app.prefs.UserPrefs;
import app.style.QualityLevel;
import app.support.AppUtils;
import app.util.settings.Settings;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * The live meter on the player page: it follows the player's session once record-audio is allowed and turns the
 * device's waveform captures into levels while the music plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VuMeterTest {

    /**
     * Launches a new process and adds one track of 180000 ms, given as path then
     * title|artist|album|genre|duration. It grants library access so the playlist can load, then
     * presses play; tests that need the meter add their own tap and grant.
     */
    static Device playing() throws Exception {
        Device device = FreshProcess.launch();
        device.perform("media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000");
        device.perform("grant READ_EXTERNAL_STORAGE");
        device.perform("tap key_play");
        return device;
    }

    /**
     * Looked up on the current PlayerFragment on each call, so a rebuilt player page yields its
     * new meter.
     */
    static VuMeter meter() {
        return (VuMeter) AppUtils.getComponent(PlayerFragment.class).vuMeter;
    }

    /**
     * The tap-to-enable hint inside the player page's view, visible while the meter has no record
     * permission.
     */
    static View hint() {
        return AppUtils.getComponent(PlayerFragment.class).getView().findViewById(R.id.tap_to_enable);
    }

    @Test
    public void withPermissionTheMeterFollowsTheMusicAndStopsWithIt() throws Exception {
        // Set before launch so the meter starts at the Mid rate that the count of 10 below
        // expects.
        UserPrefs.setAnimationQuality(QualityLevel.Mid);
        Device device = playing();
        device.perform("tap vumeter");
        // The tap made the permission request; this grant answers it, and only then does the meter
        // attach to the playing session.
        device.perform("grant RECORD_AUDIO");

        VuMeter meter = meter();
        assertEquals(SessionRegistry.sessionId, meter.getSessionId());
        assertNotNull(meter.getVisualizer());
        assertEquals(View.GONE, hint().getVisibility());

        // Mid quality: 10 captures a second, each one read into both channels.
        assertEquals(10, DeviceVisualizer.capture(1000, 100));
        // 40 is a loose floor: levels above it show the captures were read, not left at their
        // reset value.
        assertTrue(meter.levelLeft > 40 && meter.levelRight > 40);

        // The same key again pauses; the meter must disable itself, set both levels to -127 and
        // take no captures in the next half second.
        device.perform("tap key_play");
        assertFalse(meter.getIsEnabled());
        assertEquals(-127, meter.levelLeft);
        assertEquals(-127, meter.levelRight);
        assertEquals(0, DeviceVisualizer.capture(500, 100));
    }

    @Test
    public void withoutPermissionTheHintShowsAndATapAsksForIt() throws Exception {
        // No grant in this test, so record permission stays absent from launch.
        Device device = playing();
        assertEquals(View.VISIBLE, hint().getVisibility());

        device.perform("tap vumeter");
        // Robolectric's shadow keeps the last permission request the current activity made, so its
        // permission and request code can be checked.
        ShadowActivity.PermissionsRequest request = shadowOf(ActivityHolder.getCurrent()).getLastRequestedPermission();
        assertEquals("android.permission.RECORD_AUDIO", request.requestedPermissions[0]);
        assertEquals(54001, request.requestCode);

        // After a denial the hint stays, no visualizer is created and capture counts nothing.
        device.perform("deny RECORD_AUDIO");
        assertEquals(View.VISIBLE, hint().getVisibility());
        assertNull(meter().getVisualizer());
        assertEquals(0, DeviceVisualizer.capture(500, 100));
    }

    @Test
    public void levelsAndCaptureRateFollowTheSoundAndTheSettings() throws Exception {
        UserPrefs.setAnimationQuality(QualityLevel.Mid);
        Device device = playing();
        device.perform("tap vumeter");
        device.perform("grant RECORD_AUDIO");
        VuMeter meter = meter();

        // A loud passage reads as a high level, not as near-silence, in both channels.
        for (int i = 0; i < 5; i++) {
            // Five consecutive seconds of loud captures must each leave both levels at 100 or
            // more.
            DeviceVisualizer.capture(1000, 127);
            assertTrue("loud passage read as " + meter.levelLeft + "/" + meter.levelRight, meter.levelLeft >= 100 && meter.levelRight >= 100);
        }

        // Muted: nothing is heard, so the meter falls.
        Settings.setMuted(true);
        // With output muted, the same loud capture must bring the left level below 10.
        DeviceVisualizer.capture(1000, 127);
        assertTrue(meter.levelLeft < 10);
        Settings.setMuted(false);

        // Another page and back: the meter goes on reading the music.
        device.perform("swipe right");
        device.perform("swipe left");
        // The bound is 9, not Mid quality's exact 10, so one missed capture after the page change
        // still passes.
        assertTrue(DeviceVisualizer.capture(1000, 100) >= 9);

        // The animation quality sets the capture rate; Disable stops the captures.
        UserPrefs.setAnimationQuality(QualityLevel.High);
        // The wait lets the quality change reach the meter before counting; High gives 12 captures
        // a second.
        device.perform("wait 100");
        assertEquals(12, DeviceVisualizer.capture(1000, 100));
        UserPrefs.setAnimationQuality(QualityLevel.Disable);
        // Disable stops captures entirely, so a full second counts zero.
        device.perform("wait 100");
        assertEquals(0, DeviceVisualizer.capture(1000, 100));
    }
}
