/*
 * Drives the settings page through a simulated device, which start() gets from a fresh launch that
 * opens the settings menu and waits 600 ms. Picking a theme must replace the current activity with
 * one using the matching style and store the scheme's ordinal. Reset must need the confirmation's
 * positive button and must clear both UserPrefs values and the default shared preferences. The
 * disable-ads entry must stay until the current activity's billing processor reports the product
 * as bought.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdOption;
import app.core.ActivityHolder;
import app.prefs.UserPrefs;
import app.style.ColorScheme;
import app.style.QualityLevel;
import app.style.ReplaceOrder;
import app.support.AppUtils;
import c.b.a.a.a.k;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PageSettingsTest {
    /**
     * Frame taken once the settings page is open; each test goes on from it.
     */
    Device device;

    @Before
    public void start() throws Exception {
        // The wait lets the page finish opening before frame() captures it.
        device = FreshProcess.launch().perform("menu action_settings").perform("wait 600").frame();
    }

    @Test
    public void themeRecreatesTheActivityInTheChosenScheme() throws Exception {
        // Taken before the taps so the test can show that the activity was replaced, not restyled
        // in place.
        ShowcaseActivity before = ActivityHolder.getCurrent();
        device.perform("tapitem Theme").perform("tapitem Dark orange");

        ShowcaseActivity after = ActivityHolder.getCurrent();
        assertNotSame(before, after);
        // The scheme is stored as its enum ordinal under "Theme"; the -1 default makes a missing
        // value fail the assert.
        assertEquals(ColorScheme.DarkOrange.ordinal(), UserPrefs.prefs.getInt("Theme", -1));
        assertEquals(R.style.DarkOrangeTheme, after.getThemeResId());
    }

    @Test
    public void resetRestoresEveryDefaultAfterTheConfirmation() throws Exception {
        // Non-default values, so the reset has something to undo.
        UserPrefs.setAnimationQuality(QualityLevel.Low);
        UserPrefs.setCassetteOrder(ReplaceOrder.InListOrder);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Solid colours: the reset brings the gradient back, which rebuilds the activity.
        settings.edit().putBoolean("GradientTheme", false).putBoolean("Fullscreen", true).putBoolean("AutoPause", false).commit();
        // Cleared so the auto-pause setting counts as not yet loaded when it is next read.
        app.util.settings.Settings.autoPauseLoaded = false;

        // button2 is the negative button: declining leaves the Low quality in place.
        device.perform("tapitem Reset to defaults").perform("tap button2");
        assertEquals(QualityLevel.Low, UserPrefs.getAnimationQuality());

        // button1 confirms; the defaults are then Mid quality and random cassette order.
        device.perform("tapitem Reset to defaults").perform("tap button1");
        assertEquals("All settings are back to their defaults", ShadowToast.getTextOfLatestToast());
        assertEquals(QualityLevel.Mid, UserPrefs.getAnimationQuality());
        assertEquals(ReplaceOrder.Randomly, UserPrefs.getCassetteOrder());
        // The reset removes these keys instead of writing defaults, so contains is false for all
        // three.
        assertFalse(settings.contains("GradientTheme") || settings.contains("Fullscreen") || settings.contains("AutoPause"));
        assertTrue(app.util.settings.Settings.isAutoPause());
        // The rebuilt activity shows no empty copy of the confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void disableAdsOffersThePurchaseAndGoesOnceOwned() throws Exception {
        // Looked up before the purchase so that the same page instance is checked after billing
        // reports it.
        PageSettings page = AppUtils.getComponent(PageSettings.class);
        device.perform("tapitem Disable ads");
        // Tapping the entry shows the offer dialog at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The billing service refuses the purchase: the entry stays.
        device.perform("tap button1");
        assertNotNull(page.preferenceManager.findPreference("btn_disable_ads"));

        // The billing library reports the product as bought.
        String product = AppUtils.getProductId(AdOption.DisableAds);
        // The purchase is recorded on the billing processor of the activity now showing, and the
        // 100 ms wait lets the page react before the entry is looked up again.
        ActivityHolder.getCurrent().billingProcessor.setPurchase(product, new k(product));
        device.perform("wait 100");
        assertTrue(AppUtils.isProductPurchased(AdOption.DisableAds));
        assertNull(page.preferenceManager.findPreference("btn_disable_ads"));
    }
}
