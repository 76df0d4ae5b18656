/*
 * Holds the startup prompts for the tab activities. After a one-second delay on a Timer thread, it
 * shows the privacy-policy dialog if the policy has not been accepted; otherwise it asks for
 * read-storage permission. Both tasks switch to the UI thread before touching the activity.
 * Accepting the policy leads to proceedAfterStoragePermission, which asks for the session id once
 * storage access is settled, and declining finishes the activity. A rate-us dialog is offered
 * whenever the loading count is a multiple of rateInterval, until the user has rated.
 */
package app.tabs;

import android.os.Build;
import android.os.Bundle;

import app.core.ActivityHolder;
import app.support.AppUtils;
import app.support.DialogThemeResolver;
import app.ui.dialogs.PrivacyPolicyDialog;
import app.ui.dialogs.RateUsDialog;
import app.util.Logger;
import app.util.prefs.ApiSupport;
import app.util.prefs.Prefs;
import app.util.services.ThemeProvider;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AppBaseActivity extends TabFeatureActivityBase {

    /**
     * This is the divisor for the loading count in showRateUsDialog. With 23, the dialog is
     * offered at counts 0, 23, 46 and so on. A value of 0 makes the modulo throw
     * ArithmeticException, which is caught and logged.
     */
    public int rateInterval = 23;

    public static void openPrivacyDialog(AppBaseActivity host) {
        host.showPrivacyDialog();
    }

    public static boolean checkStoragePermission(AppBaseActivity host) {
        return host.requestStoragePermission();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void scheduleStartupTask() {
        TimerTask startupTask;
        try {
            if (!ApiSupport.isPrivacyAccepted()) {
                startupTask = new ShowPrivacyPolicyTask(this);
            } else {
                startupTask = new StoragePermissionTask(this);
            }
            // Each call starts a new Timer thread, and the task fires once after 1000 ms.
            new Timer().schedule(startupTask, 1000);
        } catch (Exception ex) {
            Logger.logError("AppBaseActivity", ex);
        }
    }

    public final boolean requestStoragePermission() {
        try {
            // Works on the activity that ActivityHolder reports as current, not necessarily this
            // one. Request code 71001 routes the answer to the storage branch of
            // onRequestPermissionsResult. Returns false when there is no current activity, when
            // the permission is missing, or on an exception.
            PermissionActivityBase activity = ActivityHolder.getCurrent();
            if (activity != null) {
                return activity.checkReadStoragePermission(true, 71001);
            }
        } catch (Exception ex) {
            Logger.logError("AppBaseActivity", ex);
        }
        return false;
    }

    public final void showPrivacyDialog() {
        try {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
            ThemeProvider themeService = AppUtils.getService(ThemeProvider.class);
            // Without a ThemeProvider, the dialog keeps its default style. The cast assumes the
            // provider also implements DialogThemeResolver.
            if (themeService != null) {
                dialog.setStyle(PrivacyPolicyDialog.STYLE_NO_TITLE, ((DialogThemeResolver) themeService).getWideDialogTheme());
            }
            dialog.positiveListener = new PrivacyAcceptListener(this);
            dialog.negativeListener = new PrivacyDeclineListener(this);
            dialog.show(getSupportFragmentManager(), "Privacy Policy Agreement");
        } catch (Exception ex) {
            Logger.logError("AppBaseActivity", ex);
        }
    }

    public static void proceedAfterStoragePermission(AppBaseActivity host) {
        // On API 23 and up, a missing permission means a request is now pending, so the session id
        // waits for the 71001 result. Below 23 nothing is requested, and the session id is asked
        // for at once, whether or not the permission is granted.
        if (!host.requestStoragePermission()) {
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
        }
        ShowcaseActivity activity = ActivityHolder.getCurrent();
        if (activity != null) {
            activity.requestSessionId();
        }
    }

    public void showRateUsDialog() {
        DialogThemeResolver themeService;
        try {
            // The Rated preference is read only once per process and is then cached in Prefs.
            if (!Prefs.ratedLoaded) {
                Prefs.rated = Prefs.prefs.getBoolean("Rated", false);
                Prefs.ratedLoaded = true;
            }
            // Example with rateInterval 23: a loading count of 46 gives 46 % 23 == 0, so the
            // dialog shows; 47 gives 1, so it does not.
            if (!Prefs.rated && Prefs.getLoadingCount() % ((long) this.rateInterval) == 0) {
                RateUsDialog dialog = new RateUsDialog();
                themeService = (DialogThemeResolver) AppUtils.getService(ThemeProvider.class);
                if (themeService != null) {
                    dialog.setStyle(RateUsDialog.STYLE_NO_TITLE, themeService.getDialogTheme());
                }
                dialog.positiveListener = new RateUsListener(this, this);
                dialog.show(getSupportFragmentManager(), "rateUsDialog");
            }
        } catch (Exception ex) {
            Logger.logError("AppBaseActivity", ex);
        }
    }
}
