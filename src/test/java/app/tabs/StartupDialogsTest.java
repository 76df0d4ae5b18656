/*
 * Walks through the dialogs and permission requests at start: privacy consent, the storage and
 * record-audio requests with their denial toasts, and the rate-us prompt. The static helpers read
 * the latest dialog's text, click its positive button and drain the main looper, read the last
 * permission request code, and poll for a dialog that the app shows on its own timer. openedPage
 * keeps only ACTION_VIEW intents, so a permission request started meanwhile is skipped. Tests
 * write preferences and static fields directly to pick which branch a start takes.
 */
package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.player.media.source.MediaSource;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;
import com.syterel.compactcassetteplayer.mod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.support.AppUtils;
import app.util.prefs.ApiSupport;
import app.util.prefs.Prefs;

/** Privacy consent, the storage and record-audio requests, the rate-us prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartupDialogsTest {
    /**
     * Its shadow records started activities and holds the package-manager entries added below.
     */
    final Application app = RuntimeEnvironment.getApplication();

    // The text of the dialog on the screen.
    static String dialogMessage() {
        // Reads the standard alert message view; throws NullPointerException if no dialog was ever
        // shown.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    // A finger on the dialog's button: the dialog hands the click on through the main thread.
    static void tapDialogButton(Device device) {
        device.find("button1").performClick();
        // Idling the main looper runs the work the click posted before the caller checks the
        // results.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // The page a tap opened; the storage request that the app's one-second timer may make meanwhile is not one.
    Intent openedPage() {
        // getNextStartedActivity removes each intent as it returns it, so the loop discards
        // non-view intents, and null means none are left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) intent = shadowOf(app).getNextStartedActivity();
        return intent;
    }

    static int requestCode(Device device) {
        // Code of the current activity's latest permission request; NullPointerException if it has
        // made none.
        return shadowOf(device.current()).getLastRequestedPermission().requestCode;
    }

    // The consent dialog comes a second after the start, on the app's timer.
    static boolean waitForDialog(Device device) throws Exception {
        // Up to 100 rounds of 30 ms real sleep plus 10 ms simulated time, about 4 s in all, enough
        // for the one-second timer whichever clock it uses.
        for (int i = 0; i < 100; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return true;
            Thread.sleep(30);
            device.perform("wait 10");
        }
        // No showing dialog after about 4 s.
        return false;
    }

    @Test
    public void consentLeadsToTheStorageRequestOnceGivenAndADeclineCloses() throws Exception {
        Device device = FreshProcess.launch();
        assertTrue(ApiSupport.prefs.getBoolean("PrivacyPolicyAccepted", false));
        assertEquals(71001, requestCode(device));

        // Given once, the next start asks for storage without the dialog.
        device.perform("back").perform("launch");
        Dialog before = ShadowDialog.getLatestDialog();
        // A dialog that was already there before the launch does not count as a new one.
        assertFalse(waitForDialog(device) && ShadowDialog.getLatestDialog() != before);
        assertEquals(71001, requestCode(device));

        device.perform("back");
        // The stored key and the cached fields are both cleared, so the next launch treats consent
        // as never answered.
        ApiSupport.prefs.edit().remove("PrivacyPolicyAccepted").commit();
        ApiSupport.privacyAnswered = false;
        ApiSupport.privacyAccepted = false;
        device.perform("launch");
        assertTrue(waitForDialog(device));
        Activity activity = device.current();
        // Declining finishes the activity, stores false and requests no permission.
        device.perform("tap button2");
        assertTrue(activity.isDestroyed());
        // A default of true makes the assert fail if the key is missing.
        assertFalse(ApiSupport.prefs.getBoolean("PrivacyPolicyAccepted", true));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void storageDenialsTellShortThenFullAndAGrantFromTheNextKeyLoads() throws Exception {
        Device device = FreshProcess.launch().perform("deny READ_EXTERNAL_STORAGE");
        // First denial: the short toast.
        assertEquals(app.getString(R.string.read_external_storage_permission_denied), ShadowToast.getTextOfLatestToast());
        device.perform("tap key_next");
        // The next key asks again, with a different request code.
        assertEquals(71002, requestCode(device));
        device.perform("deny READ_EXTERNAL_STORAGE");
        // Second denial: the full text, with the app name filled in.
        assertEquals(String.format(app.getString(R.string.read_external_storage_permission_denied_full), "Cassette Player"),
                ShadowToast.getTextOfLatestToast());
        assertNull(AppUtils.getService(MediaSource.class));

        // A grant after the request from the next key starts loading: a media source exists and a
        // service runs.
        device.perform("tap key_next").perform("grant READ_EXTERNAL_STORAGE");
        assertTrue(AppUtils.getService(MediaSource.class) != null);
        // Up to ten running services are listed; a non-empty list means one was started.
        assertFalse(((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(10).isEmpty());
        assertEquals(2, ((ShowcaseActivity) device.current()).getPager().getCurrentItem());
    }

    @Test
    public void recordAudioFromTheVuMeterAndFromAVuSkinWithItsRationale() throws Exception {
        Device device = FreshProcess.launch().perform("grant READ_EXTERNAL_STORAGE").perform("tap vumeter");
        // The vu meter asks with its own request code.
        assertEquals(54001, requestCode(device));
        device.perform("deny RECORD_AUDIO");
        assertEquals(app.getString(R.string.record_audio_permission_denied), ShadowToast.getTextOfLatestToast());

        // Picking this skin from the View list shows the rationale text before any request is
        // made.
        device.perform("swipe right").perform("wait 600").perform("tapitem View").perform("wait 300").perform("tapitem Analog blue");
        assertEquals(app.getString(R.string.record_audio_message), dialogMessage());
        device.perform("tap button1");
        // The request after the rationale has a different code from the vu meter's.
        assertEquals(54002, requestCode(device));
        device.perform("grant RECORD_AUDIO").perform("wait 600");
        ShowcaseActivity activity = (ShowcaseActivity) device.current();
        assertEquals(1, activity.getPager().getCurrentItem());
        // The player got the session id: the meter no longer asks to be enabled.
        assertFalse(activity.findViewById(R.id.tap_to_enable).isShown());
    }

    @Test
    public void rateUsOnEveryTwentyThirdStartOpensTheStoreOrElseTheWebPage() throws Exception {
        FreshProcess.reset();
        // 22 stored starts: this launch makes 23, the first multiple of 23, so the prompt shows.
        Prefs.prefs.edit().putLong("LoadingCount", 22).commit();
        // Consent is already given, so the privacy dialog does not come first.
        ApiSupport.prefs.edit().putBoolean("PrivacyPolicyAccepted", true).commit();
        Device device = new Device().launch();
        tapDialogButton(device);
        Intent store = openedPage();
        // With no activity check the store link is opened as is, and the tap also marks the app as
        // rated.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(Prefs.prefs.getBoolean("Rated", false));

        // Rated: not asked again. Not rated: asked at a multiple of 23 only.
        ShowcaseActivity activity = (ShowcaseActivity) device.perform("wait 10").current();
        // Counted so the two calls below can be shown to add no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        // 46 is a multiple of 23, but rated is true, so no prompt.
        Prefs.loadingCount = 46;
        activity.showRateUsDialog();
        Prefs.rated = false;
        // 47 is not a multiple of 23, so even unrated there is no prompt.
        Prefs.loadingCount = 47;
        activity.showRateUsDialog();
        device.perform("wait 10");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Without a store app, the store's web page opens.
        shadowOf(app).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Only the web intent gets a resolving activity.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // rated is still false from above, so at 46 the prompt shows again.
        Prefs.loadingCount = 46;
        activity.showRateUsDialog();
        tapDialogButton(device.perform("wait 10"));
        assertEquals(web, openedPage().getDataString());
        // Opening the web page also counts as rated.
        assertTrue(Prefs.rated);
    }
}
