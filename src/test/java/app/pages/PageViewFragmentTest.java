/*
 * Checks the VU meter skin choice on the View tab of the settings pages. onTheViewTab starts a
 * fresh process, grants storage reading, can switch to full-screen mode with btn_zoom, then swipes
 * to the settings pages and opens View. storedSkin reads the ActiveVUMeter preference, which holds
 * a skin's ordinal. check compares each grid cell's DisplayConfig, labels and image with an
 * expected list of skins. The first test picks a skin in compact mode before and after
 * RECORD_AUDIO is granted; the second picks one in full-screen mode.
 */
package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.ActivityHolder;
import app.player.fragment.PlayerFragment;
import app.prefs.UserPrefs;
import app.style.DisplaySkin;
import app.support.AppUtils;
import app.track.DisplayConfig;
import app.ui.vumeter.VuMeter;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * The VU view tab of the settings page: the analog and digital skins, and a tap that stores the skin, switches the
 * player's meter and then shows the player or asks for the permission the meter needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PageViewFragmentTest {

    static Device onTheViewTab(boolean fullScreen) throws Exception {
        Device device = FreshProcess.launch();
        device.perform("grant READ_EXTERNAL_STORAGE");
        if (fullScreen)
            device.perform("tap btn_zoom");
        device.perform("swipe right");
        device.perform("tapitem View");
        return device;
    }

    static int storedSkin() {
        // The default of -1 matches no ordinal, so a skin that was never stored fails the
        // assertions.
        return UserPrefs.prefs.getInt("ActiveVUMeter", -1);
    }

    @Test
    public void aTapStoresTheSkinSwitchesTheMeterAndShowsThePlayer() throws Exception {
        Device device = onTheViewTab(false);
        PageViewFragment page = AppUtils.getComponent(PageViewFragment.class);
        // The expected skins are given in grid order, position by position.
        check(page.analogGrid, DisplaySkin.AnalogWhite, DisplaySkin.AnalogBlue, DisplaySkin.AnalogF77M,
                DisplaySkin.AnalogDark, DisplaySkin.AnalogM508);
        check(page.digitalGrid, DisplaySkin.LedADL400, DisplaySkin.LedGXF66, DisplaySkin.LedCTF600,
                DisplaySkin.LedDDVR77, DisplaySkin.LedBoombox);

        // Without the permission: the skin is taken, then the permission is asked for.
        device.perform("tapitem LED CTF600");
        // The skin is stored at the tap, before the permission prompt has been answered.
        assertEquals(DisplaySkin.LedCTF600.ordinal(), storedSkin());
        VuMeter meter = (VuMeter) AppUtils.getComponent(PlayerFragment.class).vuMeter;
        assertEquals(DisplaySkin.LedCTF600, meter.getType());
        // button1 is the dialog's positive button; confirming it is what leads to the permission
        // request.
        device.perform("tap button1");
        ShadowActivity.PermissionsRequest request = shadowOf(ActivityHolder.getCurrent()).getLastRequestedPermission();
        assertEquals("android.permission.RECORD_AUDIO", request.requestedPermissions[0]);
        assertEquals(54002, request.requestCode);
        device.perform("grant RECORD_AUDIO");
        // Pager item 1 is the player page, which opens once the permission is granted.
        assertEquals(1, ActivityHolder.getCurrent().getPager().getCurrentItem());
        // After the grant the meter has a visualizer.
        assertNotNull(meter.getVisualizer());

        // With it: the player shows the new skin straight away.
        device.perform("swipe right");
        // The swipe right returns to the settings pages with the View tab still selected, so the
        // row can be tapped directly.
        device.perform("tapitem Analog blue");
        assertEquals(DisplaySkin.AnalogBlue.ordinal(), storedSkin());
        assertEquals(DisplaySkin.AnalogBlue, meter.getType());
        // With the permission already held, the tap goes straight to the player.
        assertEquals(1, ActivityHolder.getCurrent().getPager().getCurrentItem());
    }

    static void check(GridView grid, DisplaySkin... skins) {
        // The counts are compared first, so a grid with more or fewer cells fails before any cell
        // is checked.
        assertEquals(skins.length, grid.getCount());
        for (int i = 0; i < skins.length; i++) {
            DisplayConfig config = (DisplayConfig) grid.getItemAtPosition(i);
            assertEquals(skins[i], config.skin);
            // getChildAt indexes child views that are laid out, so every cell must fit in the 360
            // by 640 dp window set by @Config.
            android.view.View item = grid.getChildAt(i);
            assertEquals(RuntimeEnvironment.getApplication().getString(config.nameId),
                    ((TextView) item.findViewById(R.id.labelName)).getText().toString());
            assertEquals(RuntimeEnvironment.getApplication().getString(config.labelId),
                    ((TextView) item.findViewById(R.id.labelDescription)).getText().toString());
            // A null drawable would mean that the cell's preview image was never set.
            assertNotNull(((ImageView) item.findViewById(R.id.image)).getDrawable());
        }
    }

    @Test
    public void inFullScreenModeTheChoiceIsOnlyToldToNeedCompactMode() throws Exception {
        Device device = onTheViewTab(true);
        device.perform("tapitem LED GXF66");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msgbox_vumeters_requires_compact_mode),
                ShadowToast.getTextOfLatestToast());
        // The choice is stored in full-screen mode as well, even though only a toast is shown.
        assertEquals(DisplaySkin.LedGXF66.ordinal(), storedSkin());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes if no dialog was made or the latest one is closed, so no permission prompt is
        // showing.
        assertTrue(dialog == null || !dialog.isShowing());
        // The main pager stays on item 0, the settings pages.
        assertEquals(0, ActivityHolder.getCurrent().getPager().getCurrentItem());
    }
}
