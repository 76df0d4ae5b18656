/*
 * Checks the service-code dialog on the legal information page. A long tap on the instance number
 * opens a text input. Text that is not in hexadecimal groups is dropped with no toast. A
 * hexadecimal code that fails the check gets a refusal toast and leaves the disable-ads product
 * unbought, so its entry is still offered on the settings page afterwards.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdOption;
import app.support.AppUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ServiceCodeDialogHelperTest {

    @Test
    public void aServiceCodeIsRefusedAndUnlocksNothing() throws Exception {
        Device device = FreshProcess.launch().perform("menu action_settings").perform("wait 600").frame()
                .perform("tapitem Legal information");
        // The About page shows the numbers a service code is asked for with.
        assertNotNull(device.find("summary"));

        // A long tap, not a plain one, opens the code dialog.
        device.perform("longtapitem Instance number");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Not a hexadecimal code: nothing is checked, nothing said.
        device.perform("type text_input no code").perform("tap button1");
        assertNull(ShadowToast.getTextOfLatestToast());

        // Groups of hex digits split by dashes and dots pass the format check, so this code
        // reaches the validity check and fails it.
        device.perform("longtapitem Instance number").perform("type text_input 12ab-34cd.56").perform("tap button1");
        assertEquals("This service code is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isProductPurchased(AdOption.DisableAds));
        // Back returns to the settings page, where the disable-ads entry must still be listed.
        device.perform("back").frame();
        assertNotNull(AppUtils.getComponent(PageSettings.class).preferenceManager.findPreference("btn_disable_ads"));
    }
}
