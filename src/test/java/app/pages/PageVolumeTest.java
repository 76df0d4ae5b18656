package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.music.util.MediaUtils;
import app.support.AppUtils;
import app.util.settings.Settings;
import c.d.e.d.PlayerContext;

/**
 * The volume page: the knob, mute, boost, equaliser and bass boost reach the player, and the page shows the
 * stored settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PageVolumeTest {

    public static Device playing() throws Exception {
        Device device = FreshProcess.launch();
        device.perform("media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000");
        device.perform("grant READ_EXTERNAL_STORAGE");
        device.perform("tap key_play");
        return device;
    }

    static float playerVolume() {
        return shadowOf(PlayerContext.player).getLeftVolume();
    }

    @Test
    public void theControlsReachThePlayer() throws Exception {
        Device device = playing();
        device.perform("swipe right");
        device.perform("tapitem Volume");

        // The knob: 63 degrees right of the top of a 300 degree sweep.
        device.perform("drag volume 0.9 0.3");
        assertEquals(0.71f, Settings.getVolume(), 0.01f);
        assertEquals(MediaUtils.exponentialScale(Settings.getVolume()), playerVolume(), 0.001f);

        device.perform("tap tgl_mute");
        assertTrue(Settings.isMuted());
        assertEquals(0f, playerVolume(), 0f);
        // Turning the knob while muted unmutes first.
        device.perform("drag volume 0.1 0.3");
        assertFalse(Settings.isMuted());
        assertEquals(0.29f, Settings.getVolume(), 0.01f);
        assertEquals(MediaUtils.exponentialScale(Settings.getVolume()), playerVolume(), 0.001f);

        // Boost raises the system's music volume by a quarter, and lowers it again.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        device.perform("tap tgl_max");
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(Settings.isVolumeBoost());
        device.perform("tap tgl_max");
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The equaliser on the player's session.
        device.perform("tap tgl_eq");
        assertTrue(App.instance.getPlayerControls().equalizer.getEnabled());
        assertTrue(Settings.prefs.getBoolean("UseEQ", false));
        device.perform("tap tgl_eq");
        assertFalse(App.instance.getPlayerControls().equalizer.getEnabled());

        // Bass boost: this device has none to offer, so the page warns, and switches it on all the same.
        device.perform("tap tgl_bb");
        assertEquals(RuntimeEnvironment.getApplication().getString(com.syterel.compactcassetteplayer.mod.R.string.bassboost_can_be_unavailable),
                ShadowToast.getTextOfLatestToast());
        assertTrue(App.instance.getLibraryService().bassBoost.getEnabled());
        assertTrue(Settings.isBassBoostEnabled());
        device.perform("tap tgl_bb");
        assertFalse(App.instance.getLibraryService().bassBoost.getEnabled());
    }

    @Test
    public void thePageShowsTheStoredSettings() throws Exception {
        Settings.prefs.edit().putBoolean("UseEQ", true).putBoolean("BassBoost", true).commit();
        Device device = playing();
        // Muted on the player page, then the settings pages show.
        device.perform("tap btn_mute");
        device.perform("swipe right");
        device.perform("tapitem Volume");

        PageVolume page = AppUtils.getComponent(PageVolume.class);
        assertFalse(page.muteToggle.isChecked());
        assertTrue(page.eqToggle.isChecked());
        assertTrue(page.eqView.isEnabled());
        assertTrue(page.bassBoostToggle.isChecked());
        assertFalse(page.maxToggle.isChecked());
    }
}
