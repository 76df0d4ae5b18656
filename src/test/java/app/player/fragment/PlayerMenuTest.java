/*
 * Checks the player page's overflow menu, its sleep timer and its share pictures. It opens the
 * menu with Device commands and reads the item titles in order through entries(). The menu's
 * contents depend on state outside it: a disable-ads purchase and the visibility of the zoom and
 * help buttons. The sleep timer is set only after a confirm dialog, and turning it off takes no
 * dialog. Sharing builds a pile of cassettes in CassettePicker, draws a PNG into the app's cache
 * and offers it through a chooser.
 */
package app.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.mod.R;

import app.ads.AdOption;
import app.impression.CassettePicker;
import app.support.AppUtils;
import app.tabs.BillingActivity;
import app.ui.dialogs.ConfirmDialog;
import app.util.enums.SleepTimerOption;
import app.util.settings.Settings;
import c.b.a.a.a.k;
import core.media.widgets.controls.menu.ActionMenuItem;

/** The overflow menu of the player page, its sleep timer and its share pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerMenuTest {

    static List<String> entries(PlayerFragment page) {
        List<String> titles = new ArrayList<String>();
        // Titles are read in menu order, so the comparisons below also check the order of the
        // entries.
        for (ActionMenuItem item : page.menu.menu.items) titles.add(item.title);
        return titles;
    }

    @Test
    public void menuOffersWhatThePageLacks() throws Exception {
        Device device = PlayerStart.start(false);
        PlayerFragment page = PlayerStart.page();
        device.perform("tap btn_menu");
        // On a fresh start, with the zoom and help buttons visible, their actions are absent from
        // the menu.
        assertEquals(Arrays.asList("Share", "Sleep timer", "Disable ads", "Exit"), entries(page));
        device.perform("back");

        // Bought, the ads entry goes; without the zoom and help buttons, their actions come to the menu.
        BillingActivity activity = (BillingActivity) page.getActivity();
        // Registers the disable-ads product as bought with the activity's billing processor, which
        // removes the Disable ads entry.
        activity.billingProcessor.setPurchase(AppUtils.getProductId(AdOption.DisableAds), new k("disable ads"));
        page.zoomButton.setVisibility(View.GONE);
        page.helpButton.setVisibility(View.GONE);
        device.perform("tap btn_menu");
        // Full screen comes first and Help sits before Exit, taking the places of the hidden
        // buttons.
        assertEquals(Arrays.asList("Full screen", "Share", "Sleep timer", "Help", "Exit"), entries(page));
        device.perform("tapitem Help");
        assertNotNull(page.getFragmentManager().findFragmentByTag("Help"));
    }

    @Test
    public void sleepTimerAsksThenStarts() throws Exception {
        Device device = PlayerStart.start(false);
        PlayerFragment page = PlayerStart.page();
        device.perform("tap btn_menu");
        device.perform("tapitem Sleep timer");
        device.perform("tapitem 15 minutes");
        // Not before it is confirmed.
        assertEquals(SleepTimerOption.Disabled, Settings.getSleepTimerMode());
        // Choosing an option opens a confirm dialog tagged sleepTimerOptions that names the
        // option. The stored mode stays Disabled until the dialog's positive button is tapped.
        assertEquals("15 minutes", ((ConfirmDialog) page.getFragmentManager().findFragmentByTag("sleepTimerOptions")).message);
        device.perform("tap button1");
        assertEquals(SleepTimerOption.Minutes15, Settings.getSleepTimerMode());
        assertNotNull(App.instance.getSleepTimer().timer);
        // Index 1 is the Sleep timer entry, and its enabled flag follows whether a timer is
        // running.
        assertTrue(page.menu.getItem(1).enabled);

        device.perform("tap btn_menu");
        device.perform("tapitem Sleep timer");
        // Choosing Disabled takes effect at once, with no confirm step. It clears the stored mode
        // and the timer and turns the entry's flag off.
        device.perform("tapitem Disabled");
        assertEquals(SleepTimerOption.Disabled, Settings.getSleepTimerMode());
        assertNull(App.instance.getSleepTimer().timer);
        assertFalse(page.menu.getItem(1).enabled);
    }

    @Test
    public void shareDrawsTheChosenPictureForAChooser() throws Exception {
        Device device = PlayerStart.start(false);
        device.perform("tap key_play");
        device.perform("tap btn_menu");
        device.perform("tapitem Share");
        // The pile: the cassette shown and five others.
        assertEquals(6, CassettePicker.pickedIds.size());
        assertEquals(PlayerStart.page().cassetteView.getCassetteInfo().trackId, (int) CassettePicker.pickedIds.get(0));

        Application app = RuntimeEnvironment.getApplication();
        device.find("share_label");
        device.find("share_cover");
        // Each share option is looked up, but only the stack option is tapped to start the
        // chooser.
        device.find("share_stack").performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        device.perform("wait 0");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is handed out through a content URI whose authority is the package name
        // followed by .fileprovider. It is not passed as a file path.
        assertEquals(app.getPackageName() + ".fileprovider", picture.getAuthority());
        byte[] png = Files.readAllBytes(new File(app.getCacheDir(), "share/impression.png").toPath());
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The PNG written to share/impression.png in the cache must be 1200 by 630 pixels.
        assertEquals(1200, drawn.getWidth());
        assertEquals(630, drawn.getHeight());
    }
}
