/*
 * Opens the Cassettes tab, checks its five era grids and the loading of a thumbnail, taps a
 * cassette into the player, then uses the Standard and External toggles. The toggles switch which
 * grid set is shown, store the choice through AutoPrefs, and add or remove the page as a package
 * listener. step runs each scripted line and calls frame on the result before the next line.
 */
package app.pages.cassettes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;
import com.syterel.compactcassetteplayer.mod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.ActivityHolder;
import app.loader.PackageRegistry;
import app.player.fragment.PlayerFragment;
import app.prefs.AutoPrefs;
import app.style.CassetteEra;
import app.support.AppUtils;
import app.track.Track;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CassettesPageTest {
    Device device;

    void step(String... lines) throws Exception {
        for (String line : lines) device.perform(line).frame();
    }

    @Test
    public void aTappedCassetteGoesIntoThePlayer() throws Exception {
        device = FreshProcess.launch();
        step("swipe right", "wait 600", "tapitem Cassettes", "wait 600");
        CassettesPageDefault page = AppUtils.getComponent(CassettesPageDefault.class);
        GridView[] grids = {page.vintage70Grid, page.classic80Grid, page.classic90Grid, page.deluxeGrid, page.reelGrid};
        for (int i = 0; i < grids.length; i++) {
            assertEquals(2, grids[i].getAdapter().getCount());
            // The cassette at position 1 of grid i has the i-th CassetteEra constant, so the grid
            // order must follow the enum's order.
            assertEquals(CassetteEra.values()[i], ((Track) grids[i].getAdapter().getItem(1)).cassetteEra);
        }
        // The thumbnail replaces the empty preview (240 px wide) once loaded.
        ImageView thumbnail = (ImageView) page.classic80Grid.getChildAt(1).findViewById(R.id.image);
        // The only check is that the width is no longer 240, the width of the empty preview.
        assertNotEquals(240, thumbnail.getDrawable().getIntrinsicWidth());

        step("tapitem Metal Pro", "wait 600");
        // The tap moves the main pager to item 1, the player, with the picked cassette shown.
        assertEquals(1, ActivityHolder.getCurrent().getPager().getCurrentItem());
        assertEquals("Metal Pro", AppUtils.getComponent(PlayerFragment.class).cassetteView.getCassetteInfo().title);

        // The toggles switch the grids; only the external view listens for packs.
        step("swipe right", "wait 600", "tap button_external", "wait 100");
        assertEquals(CassetteSource.External, AutoPrefs.getPageCassettesState());
        assertEquals(2, page.packageGrid.getAdapter().getCount());
        // While External is shown, the page is in PackageRegistry's listener set; switching back
        // to Standard removes it.
        assertTrue(PackageRegistry.packageListeners.listeners.contains(page));
        step("tap button_standard", "wait 100");
        assertEquals(CassetteSource.Standard, AutoPrefs.getPageCassettesState());
        assertFalse(PackageRegistry.packageListeners.listeners.contains(page));
        // Switching back shows the standard grids with their contents.
        assertEquals(2, page.vintage70Grid.getAdapter().getCount());
    }
}
