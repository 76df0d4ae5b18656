/*
 * Tests how installed cassette packs are found and how their artwork is cached, on a simulated
 * device from FreshProcess.launch. step runs scripted device commands with a frame after each.
 * until polls a condition while the device advances, because the pack scan and the page refresh
 * finish on background threads. The tests check the registered packages, the cassettes page's
 * views and store offers, package subtraction, pack data parsing, and per-pack bitmap loading.
 */
package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.graphics.Rect;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.DevicePackProvider;
import com.syterel.compactcassetteplayer.FreshProcess;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.ActivityHolder;
import app.pages.cassettes.CassettesPageDefault;
import app.support.AppUtils;
import app.track.Track;
import app.track.TrackSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PackageRegistryTest {
    Device device;

    void step(String... lines) throws Exception {
        // frame() after each command lets posted work and layout run before the next command.
        for (String line : lines) device.perform(line).frame();
    }

    // The scan and the page's refresh run on background threads, which post back when done.
    void until(java.util.function.BooleanSupplier done) throws Exception {
        // Gives up after 200 rounds without failing; the asserts that follow then report a
        // condition that was never met.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            step("wait 10");
        }
    }

    @Test
    public void installedPacksAreScannedOnResumeAndShownWithTheirCassettes() throws Exception {
        device = FreshProcess.launch();
        // Reaches the Cassettes page and taps button_external, then installs the seventies pack
        // while the page is shown.
        step("swipe right", "wait 600", "tapitem Cassettes", "wait 600", "tap button_external", "wait 100",
                "pack install seventies");
        // getComponent finds the page because BaseFragment registers every page while its views
        // live.
        CassettesPageDefault page = AppUtils.getComponent(CassettesPageDefault.class);
        until(() -> page.packageViews.size() == 1);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, PackageRegistry.packages.size());
        ExternalPackage pack = PackageRegistry.packages.get(0);
        assertEquals("Cassettes of the 70s", pack.appName);
        // The pack's second cassette, at index 1.
        Track cassette = pack.tracks.get(1);
        assertEquals("Seventy 2", cassette.title);
        assertEquals(TrackSource.External, cassette.source);
        assertEquals("Japan", ArtworkLoader.getLabel(context, cassette, cassette.country));
        assertNotNull(ArtworkLoader.loadCachedBitmap(context, cassette, cassette.imagePreview, 160, 100));
        assertEquals(13, ActivityHolder.cassettes.size());

        // The pack's own view lists its three cassettes.
        assertEquals(3, page.packageViews.get(0).gridView.getAdapter().getCount());
        // Only the pack not installed is offered; a tap opens its store page.
        assertEquals(1, page.packageGrid.getAdapter().getCount());
        // A tap on the only offer starts an activity, and the test reads the intent back from the
        // shadowed application.
        page.packageGrid.performItemClick(page.packageGrid.getChildAt(0), 0, 0);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.syterel.casseoplayer.pack.eighties", store.getDataString());

        // Removed, then added again while the app runs: each next scan follows.
        step("pack remove seventies");
        // Waits until the page drops the removed pack's view, then checks the registry and that
        // both packs are offered again.
        until(() -> page.packageViews.isEmpty());
        assertEquals(0, PackageRegistry.packages.size());
        assertEquals(0, page.packageViews.size());
        assertEquals(2, page.packageGrid.getAdapter().getCount());
        step("pack install seventies", "pack install eighties");
        until(() -> page.packageViews.size() == 2);
        // Expects ids 1 and 2 in the order the packs were installed.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(PackageRegistry.packages.get(0).id, PackageRegistry.packages.get(1).id));
        assertEquals(2, page.packageViews.size());
        assertEquals(16, ActivityHolder.cassettes.size());
    }

    @Test
    public void aChangedPackReplacesTheKnownOneAndBadDataReadsAsNothing() throws Exception {
        // subtractPackages returns the registered packs that the new scan does not match: the same
        // id and name match, a renamed pack with the same id does not, and two null names match.
        ExternalPackage known = pack(1, "Cassettes"), same = pack(1, "Cassettes"), renamed = pack(1, "Cassettes II");
        ExternalPackage unnamed = pack(2, null), unnamedAgain = pack(2, null);
        ArrayList<ExternalPackage> registered = new ArrayList<>(Arrays.asList(known, unnamed));
        // Both registered packs are matched, so nothing is left over.
        assertEquals(0, PackageRegistry.subtractPackages(registered, new ArrayList<>(Arrays.asList(same, unnamedAgain))).size());
        // The renamed pack leaves the known one over, because its name changed.
        assertEquals(Arrays.asList(known), PackageRegistry.subtractPackages(registered, new ArrayList<>(Arrays.asList(renamed, unnamedAgain))));
        // Pack 2 is missing from the scan, so only it is returned.
        assertEquals(Arrays.asList(unnamed), PackageRegistry.subtractPackages(registered, new ArrayList<>(Arrays.asList(same))));

        // No provider exists for this authority, so reading the pack gives null.
        assertNull(PackageReader.readPackage(RuntimeEnvironment.getApplication(), "com.syterel.casseoplayer.pack.none.provider"));
        // Four comma-separated integers, with spaces allowed, give left, top, right and bottom; a
        // trailing empty part or a part that is not a number gives null.
        assertEquals(new Rect(0, 10, 200, 150), PackageReader.parseRect("0, 10, 200, 150"));
        assertNull(PackageReader.parseRect("1,2,3,"));
        assertNull(PackageReader.parseRect("1,2,x,4"));
    }

    @Test
    public void eachPackAndImageHasItsOwnCachedArtwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"seventies", "eighties"}) {
            ProviderInfo provider = new ProviderInfo();
            provider.authority = "com.syterel.casseoplayer.pack." + name + ".provider";
            // Creates the test provider under each pack's authority, so artwork reads for those
            // authorities resolve.
            Robolectric.buildContentProvider(DevicePackProvider.class).create(provider);
        }
        // Packs 3 and 6 share the second cache; 3 ^ 5 and 6 ^ 0 are both 6.
        ExternalPackage seventies = pack(3, "Seventies"), eighties = pack(6, "Eighties");
        seventies.authority = "com.syterel.casseoplayer.pack.seventies.provider";
        eighties.authority = "com.syterel.casseoplayer.pack.eighties.provider";
        // The list holds only three packs, so the sourceIndex values 3 and 6 can only be matched
        // to packs by id, not by list position.
        PackageRegistry.packages = new ArrayList<>(Arrays.asList(pack(1, "First"), seventies, eighties));
        Track a = new Track(), b = new Track();
        a.source = b.source = TrackSource.External;
        a.sourceIndex = 3;
        b.sourceIndex = 6;
        // the pack apps' images: seventies' image 5 is rgb(60, 200, 140), eighties' image 0 rgb(120, 0, 80)
        assertEquals(Color.rgb(60, 200, 140), ArtworkLoader.loadCachedBitmap(context, a, 5, 160, 100).getPixel(0, 0));
        // The pixel at (0, 0) shows which image was loaded; each pack returning its own colour
        // shows that the shared cache did not mix the two packs.
        assertEquals(Color.rgb(120, 0, 80), ArtworkLoader.loadCachedBitmap(context, b, 0, 160, 100).getPixel(0, 0));
    }

    static ExternalPackage pack(int id, String name) {
        // The authority is built from the id alone, so packs with equal ids, such as the two
        // unnamed packs with id 2, get equal authorities.
        ExternalPackage pack = new ExternalPackage("com.syterel.casseoplayer.pack.p" + id + ".provider");
        pack.id = id;
        pack.appName = name;
        return pack;
    }
}
