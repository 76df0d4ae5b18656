/*
 * Draws every VU meter skin the chooser offers, first in portrait and then in landscape. For each
 * skin, the meter view must have the class for that orientation and use the expected renderer. Its
 * drawing must change between a loud and a quiet level, and again when the meter is disabled.
 * RENDERERS holds the expected renderer classes, and drawEachSkin is run once per orientation
 * after the app has been started with a playing song.
 */
package com.syterel.compactcassetteplayer.Views.VUMeters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;
import com.syterel.compactcassetteplayer.DeviceVisualizer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.player.fragment.PlayerFragment;
import app.style.DisplaySkin;
import app.support.AppUtils;
import app.track.DisplayConfig;
import app.ui.vumeter.VuMeter;

/**
 * Each skin the chooser offers draws in the portrait strip (VUMeterHorizontal, vumeter2 renderers) and in the
 * landscape pair (VUMeterVertical, vumeter3 renderers), and its drawing follows the level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VUMeterSkinsTest {
    /**
     * Keys are skins. Each value is a pair of classes: index 0 is the portrait renderer and index
     * 1 the landscape renderer, matching drawEachSkin's orientation argument.
     */
    static final Map<DisplaySkin, Class<?>[]> RENDERERS = new HashMap<DisplaySkin, Class<?>[]>();

    static {
        put(DisplaySkin.LedADL400, app.ui.vumeter2.LedVuMeter.class, app.ui.vumeter3.LedVuMeter.class);
        put(DisplaySkin.LedBoombox, app.ui.vumeter2.BoomboxVuMeter.class, app.ui.vumeter3.BoomboxVuSkin.class);
        // The five analog skins share one renderer class per orientation.
        for (DisplaySkin analog : new DisplaySkin[] {DisplaySkin.AnalogWhite, DisplaySkin.AnalogDark,
                DisplaySkin.AnalogBlue, DisplaySkin.AnalogM508, DisplaySkin.AnalogF77M})
            put(analog, app.ui.vumeter2.AnalogVuMeter.class, app.ui.vumeter3.AnalogVuMeter.class);
        put(DisplaySkin.LedGXF66, app.ui.vumeter2.Gxf66VuMeter.class, app.ui.vumeter3.Gxf66VuSkin.class);
        put(DisplaySkin.LedCTF600, app.ui.vumeter2.Ctf600VuMeter.class, app.ui.vumeter3.Ctf600VuSkin.class);
        put(DisplaySkin.LedDDVR77, app.ui.vumeter2.Ddvr77VuMeter.class, app.ui.vumeter3.Ddvr77VuSkin.class);
    }

    static void put(DisplaySkin skin, Class<?> horizontal, Class<?> vertical) {
        RENDERERS.put(skin, new Class<?>[] {horizontal, vertical});
    }

    @Test
    public void everySkinDrawsInBothMetersAndFollowsTheLevel() throws Exception {
        Device device = FreshProcess.launch();
        device.perform("media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000");
        device.perform("grant READ_EXTERNAL_STORAGE");
        device.perform("tap key_play");
        device.perform("tap vumeter");
        device.perform("grant RECORD_AUDIO");

        // Ten skins, the same number RENDERERS holds: two LED, five analog, then three more LED.
        assertEquals(10, AppUtils.getVuMeters().size());
        drawEachSkin(device, 0);
        device.perform("rotate land");
        drawEachSkin(device, 1);
    }

    /**
     * For each skin from AppUtils.getVuMeters, the skin is applied to the player fragment. The
     * meter's class is checked (0 portrait, 1 landscape), then the meter is drawn loud, quiet and
     * disabled, and each pair of bitmaps must differ.
     */
    void drawEachSkin(Device device, int orientation) throws Exception {
        for (DisplayConfig config : AppUtils.getVuMeters()) {
            // The fragment is read on every pass, so the meter checked is the one applyMode has
            // just set.
            PlayerFragment player = AppUtils.getComponent(PlayerFragment.class);
            player.applyMode(config.skin);
            VuMeter meter = (VuMeter) player.vuMeter;
            assertEquals(orientation == 0 ? VUMeterHorizontal.class : VUMeterVertical.class, meter.getClass());

            // This capture and the one before the quiet drawing differ only in their second
            // argument, 110 then 15. The drawings that follow them must differ.
            DeviceVisualizer.capture(400, 110);
            Bitmap loud = draw(meter);
            Object renderer = orientation == 0 ? ((VUMeterHorizontal) meter).drawer : ((VUMeterVertical) meter).drawer;
            // The skin's name is the assertion message, so a failure names the skin whose renderer
            // class is wrong.
            assertEquals(config.skin.name(), RENDERERS.get(config.skin)[orientation], renderer.getClass());

            DeviceVisualizer.capture(400, 15);
            Bitmap quiet = draw(meter);
            // The meter is drawn disabled and then enabled again, so the next skin starts enabled.
            meter.setIsEnabled(false);
            Bitmap off = draw(meter);
            meter.setIsEnabled(true);
            assertFalse(config.skin.name(), loud.sameAs(quiet));
            assertFalse(config.skin.name(), quiet.sameAs(off));
        }
    }

    /**
     * Renders the meter into an off-screen ARGB bitmap of the meter's laid-out size, so sameAs
     * compares pixels. A meter with zero width or height would make createBitmap throw.
     */
    static Bitmap draw(VuMeter meter) {
        Bitmap bitmap = Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888);
        meter.draw(new Canvas(bitmap));
        return bitmap;
    }
}
