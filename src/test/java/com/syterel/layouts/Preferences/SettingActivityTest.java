/*
 * Drives a freshly launched app through its settings screens with the same text commands a user's
 * taps would give, then checks each choice twice: where it is stored and where it takes effect.
 * Choices land in one of two stores, `UserPrefs.prefs` or the default shared preferences held in
 * `stored`, so each assertion reads the store that setting uses. Both tests first add one song,
 * grant storage access, start playback and open settings, so the player has a title to show and
 * the settings list is reached from the main page.
 */
package com.syterel.layouts.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;
import com.syterel.compactcassetteplayer.mod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.core.ActivityHolder;
import app.player.fragment.PlayerFragment;
import app.prefs.UserPrefs;
import app.style.LabelFormat;
import app.style.QualityLevel;
import app.support.AppUtils;
import app.util.settings.Settings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SettingActivityTest {
    Device device;
    /**
     * The app's default shared preferences, where the full screen, gradient and auto pause choices
     * are read back.
     */
    SharedPreferences stored;

    @Before
    public void start() throws Exception {
        device = FreshProcess.launch();
        stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Each command is followed by the device's `frame()` before the next runs, so every tap acts
     * on the screen the previous one left.
     */
    void step(String... lines) throws Exception {
        for (String line : lines) device.perform(line).frame();
    }

    @Test
    public void renderingAndAppearanceAreStoredAndAppliedAtOnce() throws Exception {
        // A playing song is needed so the cassette label has a title ("Song A") to switch to.
        step("media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000", "grant READ_EXTERNAL_STORAGE",
                "tap key_play", "wait 300", "menu action_settings", "wait 600", "tapitem Rendering");
        assertEquals("Rendering", ((TextView) device.current().findViewById(R.id.textTitle)).getText().toString());
        step("tapitem Label writings", "tapitem Song", "tapitem Animation quality", "tapitem Low",
                "tapitem Cassette backlight", "tapitem Full screen");
        // The player's cassette shows the song title at once.
        PlayerFragment player = AppUtils.getComponent(PlayerFragment.class);
        assertEquals("Song A", player.cassetteView.getCassetteLabel());
        // Enum choices are stored as ordinals; the default of -1 makes a missing key fail rather
        // than match ordinal 0.
        assertEquals(LabelFormat.Song.ordinal(), UserPrefs.prefs.getInt("LabelWritings", -1));
        assertEquals(QualityLevel.Low.ordinal(), UserPrefs.prefs.getInt("AnimationQuality", -1));
        // The default of true means this passes only if the tap stored an explicit false.
        assertFalse(UserPrefs.prefs.getBoolean("CassetteBacklight", true));
        assertTrue(stored.getBoolean("Fullscreen", false));

        // Back on the main page the window goes full screen.
        step("back");
        ShowcaseActivity showcase = ActivityHolder.getCurrent();
        assertTrue((showcase.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Solid colours rebuild the activity in the solid style of the scheme.
        step("tapitem Appearance", "tapitem Gradient backgrounds", "back");
        assertFalse(stored.getBoolean("GradientTheme", true));
        // A different current activity shows the gradient change rebuilt the main page instead of
        // restyling it.
        assertNotEquals(showcase, ActivityHolder.getCurrent());
        assertEquals(R.style.BeigeBlueSolidColorTheme, ActivityHolder.getCurrent().getThemeResId());
    }

    @Test
    public void playbackAndNotificationEntriesKeepTheirRules() throws Exception {
        step("media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000", "grant READ_EXTERNAL_STORAGE",
                "tap key_play", "wait 300", "menu action_settings", "wait 600",
                "tapitem Playback", "tapitem Auto pause", "tapitem Rewind sound");
        // The sleep timer's three behaviours, from their defaults, where the timer reads them.
        step("tapitem Sleep timer: gradual fade", "tapitem Sleep timer: keep playing", "tapitem Sleep timer: finish fade", "back");
        assertTrue(Settings.isSleepGradualFadeEnabled() && Settings.isSleepWithoutPauseEnabled());
        assertFalse(Settings.isSleepFinishFadeEnabled());
        // The getter and the stored key are checked together, so the test fails if either one
        // still reports auto pause as on.
        assertFalse(Settings.isAutoPause() || stored.getBoolean("AutoPause", true));
        assertFalse(UserPrefs.isRewindSoundFX() || UserPrefs.prefs.getBoolean("RewindSoundFX", true));
        // Unplugging the headset no longer pauses the song.
        step("intent broadcast android.intent.action.HEADSET_PLUG state=0", "wait 300");
        // With auto pause off, the unplug broadcast must leave no toast behind.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // The notifications page (from the main page before Android 8): controls need notifications.
        step("intent activity com.syterel.layouts.Preferences.SettingActivity Title=Notifications"
                + " Type=app.core.settings.types.SettingType.Notifications", "tapitem Use notifications");
        // Turning notifications off also turns their controls off.
        assertFalse(Settings.isUseNotifications() || Settings.isNotificationControlsEnabled());
        // The controls need notifications, so turning them on switches notifications back on as
        // well.
        step("tapitem Notification controls");
        assertTrue(Settings.isUseNotifications() && Settings.isNotificationControlsEnabled());
    }
}
