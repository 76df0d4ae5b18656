/*
 * Checks the volume page's equaliser presets against a live player. One user preset is saved to
 * the database before launch, so the app finds it as stored. A song is played and the equaliser
 * switched on. Then the preset list is read, a device preset and the stored preset are applied,
 * and the stored one is renamed through the name dialog.
 */
package com.syterel.compactcassetteplayer.Views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.view.inputmethod.InputMethodManager;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.audio.storage.model.EqPreset;
import app.audio.storage.types.PlaylistType;
import app.pages.PageVolume;
import app.storage.db.PlaylistDatabaseHelper;
import app.support.AppUtils;
import app.util.settings.Settings;

/**
 * The equaliser presets of the volume page: the device's presets and the user's stored ones, picked for the
 * player's equaliser, and a user preset named and renamed in the name dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EQViewTest {

    /**
     * Gives the preset names in the order EQView.getPresets returns them, which is the order the
     * chooser shows.
     */
    static List<String> names(EQView view) {
        List<String> names = new ArrayList<String>();
        for (EqPreset preset : EQView.getPresets(view))
            names.add(preset.name);
        return names;
    }

    /**
     * Reads each band's current level. The array length follows the equaliser's band count, which
     * here is five, the same as the stored preset's bandCount.
     */
    static short[] bands(Equalizer equalizer) {
        short[] bands = new short[equalizer.getNumberOfBands()];
        for (short band = 0; band < bands.length; band++)
            bands[band] = equalizer.getBandLevel(band);
        return bands;
    }

    @Test
    public void presetsArePickedForThePlayerAndNamedInTheDialog() throws Exception {
        // A preset the user stored on an earlier day.
        EqPreset stored = new EqPreset();
        stored.name = "Night";
        stored.type = PlaylistType.UserDefined;
        stored.bandCount = 5;
        stored.bandValues = "-300,0,0,0,-600";
        stored.useBb = true;
        stored.bbEnable = true;
        // The preset is saved before launch so the app reads it from the database on start, like
        // one stored in an earlier session.
        new PlaylistDatabaseHelper(RuntimeEnvironment.getApplication()).saveEqPreset(stored);
        Device device = FreshProcess.launch();
        device.perform("media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000");
        device.perform("grant READ_EXTERNAL_STORAGE");
        device.perform("tap key_play");

        device.perform("swipe right");
        device.perform("tapitem Volume");
        device.perform("tap tgl_eq");
        EQView view = AppUtils.getComponent(PageVolume.class).eqView;
        Equalizer equalizer = App.instance.getPlayerControls().equalizer;

        device.perform("tap btn_eq_preset");
        // The device presets come first, Normal at 0 and Rock at 9. The stored preset Night
        // follows at 10, for 11 entries in all.
        assertEquals("Normal", names(view).get(0));
        assertEquals("Rock", names(view).get(9));
        assertEquals("Night", names(view).get(10));
        assertEquals(11, names(view).size());

        // A device preset, on the equaliser the page switched on.
        device.perform("tapitem Rock");
        // Picking Rock sets the equaliser's current preset to the same index the list gave it.
        assertEquals(9, equalizer.getCurrentPreset());
        assertEquals("Rock", view.presetButton.getText().toString());

        // A stored preset brings its bands and its bass boost.
        device.perform("tap btn_eq_preset");
        device.perform("tapitem Night");
        // The stored string -300,0,0,0,-600 is applied in order, one value per band, to the
        // equaliser that is running.
        assertArrayEquals(new short[] {-300, 0, 0, 0, -600}, bands(equalizer));
        // useBb and bbEnable were both true on the stored preset, so applying it turns bass boost
        // on in Settings and checks the page's toggle.
        assertTrue(Settings.isBassBoostEnabled());
        assertTrue(AppUtils.getComponent(PageVolume.class).bassBoostToggle.isChecked());

        // Renamed in the name dialog; the keyboard goes once the dialog closed.
        device.perform("longtap btn_eq_preset");
        device.perform("type text_input Late night");
        device.perform("tap button1");
        // Leaves time for the closed dialog to hide the keyboard before the keyboard is checked.
        device.perform("wait 300");
        InputMethodManager keyboard = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // Every stored preset is read back as name=bands. Exactly one entry, with the new name and
        // the old bands, shows that renaming changed the row in place.
        List<String> stored2 = new ArrayList<String>();
        for (EqPreset preset : new PlaylistDatabaseHelper(RuntimeEnvironment.getApplication()).getEqPresets())
            stored2.add(preset.name + "=" + preset.bandValues);
        assertEquals("[Late night=-300,0,0,0,-600]", stored2.toString());
        // The chooser's list keeps 11 entries, and index 10 now has the new name.
        assertEquals("Late night", names(view).get(10));
        assertEquals(11, names(view).size());
    }
}
