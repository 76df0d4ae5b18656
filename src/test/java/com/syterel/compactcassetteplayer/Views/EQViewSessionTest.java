/*
 * Checks that the volume page's equaliser and bass boost survive the activity being made again. A
 * playing session is started through PageVolumeTest, the equaliser is switched on, a user preset
 * is stored and the device's Rock preset is picked. Two rotations then recreate the activity, and
 * the effect objects and the picked preset must be unchanged.
 */
package com.syterel.compactcassetteplayer.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.media.audiofx.Equalizer;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.pages.PageVolume;
import app.pages.PageVolumeTest;
import app.storage.db.PlaylistDatabaseHelper;
import app.support.AppUtils;

/** The equaliser and bass boost of the player's session while the activity is made again (its own process: it needs the music to play on). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EQViewSessionTest {

    @Test
    public void theChosenPresetStaysWhenTheActivityIsMadeAgain() throws Exception {
        Device device = PageVolumeTest.playing();
        device.perform("swipe right");
        device.perform("tapitem Volume");
        device.perform("tap tgl_eq");
        // Named before any preset is used: the device's bands as they are.
        device.perform("longtap btn_eq_preset");
        device.perform("type text_input Mine");
        device.perform("tap button1");
        // Band values are stored as one comma-separated string, one level per band. Five zeros
        // show the preset took the bands as they were, since no preset had changed them yet.
        assertEquals("0,0,0,0,0", new PlaylistDatabaseHelper(RuntimeEnvironment.getApplication()).getEqPresets().get(0).bandValues);
        device.perform("tap btn_eq_preset");
        device.perform("tapitem Rock");
        // Both effect objects are held before the rotations so that assertSame can prove the
        // recreated activity kept the ones held by App's controllers.
        Equalizer equalizer = App.instance.getPlayerControls().equalizer;
        android.media.audiofx.BassBoost bassBoost = App.instance.getLibraryService().bassBoost;

        device.perform("rotate land");
        device.perform("rotate port");
        assertSame(equalizer, App.instance.getPlayerControls().equalizer);
        assertSame(bassBoost, App.instance.getLibraryService().bassBoost);
        // 9 is the index the equaliser reports for Rock, the same number EQViewTest finds after
        // picking it. It must hold after both rotations.
        assertEquals(9, equalizer.getCurrentPreset());
        // The page is looked up again after the rotations, so the text checked is that of the page
        // now shown.
        assertEquals("Rock", AppUtils.getComponent(PageVolume.class).eqView.presetButton.getText().toString());
    }
}
