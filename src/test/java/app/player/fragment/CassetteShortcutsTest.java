/*
 * Tests the link between the player page and the cassette grids on the settings pages. A cassette
 * picked in the grids shows on the player, and its track id is stored, so after back and relaunch
 * the first song comes with that cassette again; the same holds for a cassette from an installed
 * pack. Another test loads a cassette with an External source at index 99 and requires that the
 * view still builds a type bitmap. The last test checks which main page and settings tab the
 * deviceView and vumeter taps open.
 */
package app.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;
import com.syterel.compactcassetteplayer.mod.R;

import app.loader.PackageRegistry;
import app.pages.cassettes.CassettesPageDefault;
import app.support.AppUtils;
import app.track.Track;
import app.track.TrackSource;
import app.prefs.AutoPrefs;

/** Choosing the player's cassette in the settings' cassette grids, and the shortcuts to those tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CassetteShortcutsTest {

    /**
     * Reads the current item of the ViewPager with the given id, either R.id.pager for the main
     * pages or R.id.settings_pager for the settings tabs.
     */
    static int page(Activity activity, int pager) {
        return ((ViewPager) activity.findViewById(pager)).getCurrentItem();
    }

    @Test
    public void cassettePickedInTheGridsIsShownAndRemembered() throws Exception {
        Device device = PlayerStart.start(false);
        device.perform("tap key_play");
        // The deviceView tap opens the Cassettes tab, where Metal Pro is picked.
        device.perform("tap deviceView");
        device.perform("tapitem Metal Pro");
        PlayerFragment page = PlayerStart.page();
        // The pick returns the main pager to item 1, the player.
        assertEquals(1, page(page.getActivity(), R.id.pager));
        assertEquals("Metal Pro", page.cassetteView.getCassetteInfo().title);
        // The remembered id equals the shown cassette's trackId.
        assertEquals(page.cassetteView.getCassetteInfo().trackId, AutoPrefs.getLastCassetteId());

        // Started anew, the first song comes with that cassette.
        device.perform("tap key_play");
        device.perform("back");
        // After back and a new launch, the first play brings back the remembered cassette.
        device.perform("launch");
        device.perform("tap key_play");
        assertEquals("Metal Pro", PlayerStart.page().cassetteView.getCassetteInfo().title);
    }

    @Test
    public void aPackCassetteIsShownAgainAtTheNextStart() throws Exception {
        Device device = PlayerStart.start(false);
        device.perform("pack install seventies");
        // until waits for the condition, since packs are read on background threads.
        device.until(() -> !PackageRegistry.packages.isEmpty());
        device.perform("tap key_play");
        device.perform("tap deviceView");
        device.perform("tap button_external");
        // The External grid is ready once it holds a view for the one installed pack.
        device.until(() -> AppUtils.getComponent(CassettesPageDefault.class).packageViews.size() == 1);
        device.perform("tapitem Seventy 3");
        assertEquals("Seventy 3", PlayerStart.page().cassetteView.getCassetteInfo().title);

        device.perform("tap key_play");
        device.perform("back");
        device.perform("launch");
        device.perform("tap key_play");
        assertEquals("Seventy 3", PlayerStart.page().cassetteView.getCassetteInfo().title);
    }

    @Test
    public void aCassetteWhosePicturesCannotBeReadStillLoads() throws Exception {
        Device device = PlayerStart.start(false);
        device.perform("tap key_play").frame();
        CassetteView tape = PlayerStart.page().cassetteView;
        // a pack's cassette once the pack app is gone: none of its pictures can be read
        Track gone = tape.getCassetteInfo().clone();
        gone.source = TrackSource.External;
        gone.sourceIndex = 99;
        tape.loadTrack(gone);
        // The only requirement is that loading leaves a type bitmap; an exception or a null bitmap
        // fails the test.
        assertNotNull(tape.typeBitmap);
    }

    @Test
    public void cassetteAndMeterTapsOpenTheirSettingsTabs() throws Exception {
        Device device = PlayerStart.start(false);
        device.perform("pack install seventies");
        // The packs are read, and their lists filled, on background threads.
        device.until(() -> !PackageRegistry.packages.isEmpty());
        device.perform("tap key_play");
        Activity activity = PlayerStart.page().getActivity();
        device.perform("tap deviceView");
        // With a standard cassette, deviceView opens main page 0 and settings tab 2, Cassettes.
        assertEquals(0, page(activity, R.id.pager));
        assertEquals(2, page(activity, R.id.settings_pager));
        // The standard grids are the ones shown.
        assertTrue(((ToggleButton) activity.findViewById(R.id.button_standard)).isChecked());

        // A cassette of a pack opens the list of the packs.
        device.perform("tap button_external");
        device.until(() -> AppUtils.getComponent(CassettesPageDefault.class).packageViews.size() == 1);
        device.perform("tapitem Seventy 2");
        device.perform("swipe right");
        device.perform("tap button_standard");
        device.perform("swipe left");
        device.perform("tap deviceView");
        // The tab opens on External even though Standard was selected just before, because the
        // player's cassette now comes from a pack.
        assertEquals(2, page(activity, R.id.settings_pager));
        assertTrue(((ToggleButton) activity.findViewById(R.id.button_external)).isChecked());

        // The meter asks for the microphone first, then opens the meters' tab.
        device.perform("swipe left");
        device.perform("tap vumeter");
        // Without the permission the tap stays on the player and requests it; the request code is
        // checked as it stands.
        assertEquals(1, page(activity, R.id.pager));
        assertEquals(54001, shadowOf(activity).getLastRequestedPermission().requestCode);
        device.perform("grant RECORD_AUDIO");
        device.perform("tap vumeter");
        // After the grant, the same tap opens main page 0 and settings tab 1, View.
        assertEquals(0, page(activity, R.id.pager));
        assertEquals(1, page(activity, R.id.settings_pager));
    }
}
