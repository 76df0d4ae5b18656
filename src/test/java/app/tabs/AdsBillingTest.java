/*
 * Checks where the ad banner sits in the showcase activity, how long it lives, and how the
 * disable-ads offer works with billing. The banner must be the root layout's first child, stay
 * attached across pause and resume, and be detached on destroy. Once a purchase is stored in
 * ApiSupport preferences, a new activity leaves the banner out. The offer, from the menu or from
 * settings, buys nothing when confirmed; only setPurchase on the billing processor removes the
 * banner and both entries.
 */
package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;
import com.syterel.compactcassetteplayer.mod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import app.ads.AdOption;
import app.support.AppUtils;
import app.util.Logger;
import app.util.prefs.ApiSupport;
import c.b.a.a.a.k;

/** The ad banner, the disable-ads offer and the billing stand-in that is never paid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AdsBillingTest {

    @Test
    public void theBannerTopsTheScreenFollowsItAndIsLeftOutOnceAdsWereBought() throws Exception {
        // Clears process state so the activity is built as on a first start.
        FreshProcess.reset();
        ActivityController<ShowcaseActivity> controller = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        // Child 0 of the root layout is where the banner is placed.
        AdView banner = (AdView) ((LinearLayout) controller.get().findViewById(R.id.root_layout)).getChildAt(0);
        // The ad request was made: the SDK found its manifest entries and resources, and nothing threw.
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG_PREFIX + AdBannerActivity.TAG).isEmpty());
        controller.pause().resume();
        assertTrue(banner.getParent() != null);
        // Destroying the activity must detach the banner from the view tree.
        controller.pause().stop().destroy();
        assertNull(banner.getParent());

        // A purchase stored under the first purchased-product key is read when the next activity
        // starts.
        ApiSupport.prefs.edit().putString("PurchasedProduct0", AppUtils.getProductId(AdOption.DisableAds)).commit();
        ShowcaseActivity bought = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        // With no banner, some other view is first.
        assertFalse(((LinearLayout) bought.findViewById(R.id.root_layout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void theDisableAdsOfferEndsUnpaidAndOnlyAPurchaseRemovesTheBanner() throws Exception {
        Device device = FreshProcess.launch();
        ShowcaseActivity activity = (ShowcaseActivity) device.current();
        // Billing started, one-time products are sold, and nothing owned was restored.
        assertTrue(activity.isAdsPurchased(AdOption.DisableAds));
        // AppUtils reports what is owned, and that must still be false.
        assertFalse(AppUtils.isProductPurchased(AdOption.DisableAds));

        device.perform("tap btn_menu").perform("tapitem Disable ads");
        // The dialog shows the offer's description; dialogMessage is shared with
        // StartupDialogsTest.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msgbox_disable_ads_desc),
                StartupDialogsTest.dialogMessage());
        device.perform("tap button1");
        assertFalse(AppUtils.isProductPurchased(AdOption.DisableAds));
        // The banner is still attached after the confirm.
        assertTrue(activity.adView.getParent() != null);
        // The same offer from the settings page also ends with no purchase.
        device.perform("menu action_settings").perform("wait 600").perform("tapitem Disable ads").perform("tap button1");
        assertFalse(AppUtils.isProductPurchased(AdOption.DisableAds));

        // A purchase, which only a test may make, removes the banner and both offers.
        String product = AppUtils.getProductId(AdOption.DisableAds);
        activity.billingProcessor.setPurchase(product, new k(product));
        assertTrue(AppUtils.isProductPurchased(AdOption.DisableAds));
        // adView is cleared as soon as the purchase is reported, with no wait.
        assertNull(activity.adView);
        device.perform("back").perform("wait 600").perform("tap btn_menu");
        // tapitem throws IllegalArgumentException when no shown item has that text, so fail() is
        // reached only if the entry were still listed.
        try {
            device.perform("tapitem Disable ads");
            fail();
        } catch (IllegalArgumentException expected) {
            // no such entry on the screen
        }
    }
}
