/*
 * Backs the main settings page and keeps the "disable ads" entry in step with the purchase state.
 * When the page is created, it registers itself with the current BillingActivity's ads listeners
 * and removes the entry if DisableAds is already purchased. Later licensed notifications remove
 * the entry through onAdsStateChanged. onDestroy unregisters the page before the base teardown, so
 * the activity's list does not keep a destroyed page.
 */
package app.settings;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.util.ArrayList;

import app.tabs.BillingActivity;
import app.tabs.BillingActivity.AdsStateListener;
import app.settings.pages.MainSettingsBase;
import app.support.AppUtils;
import app.ads.AdOption;
import app.util.Logger;
import app.core.ActivityHolder;

public class PageSettings extends MainSettingsBase implements AdsStateListener {
    @Override
    public void onAdsStateChanged(boolean isLicensed) {
        Exception ex;
        // Only a licensed state acts; false leaves the screen as it is and never puts the entry
        // back.
        if (isLicensed) {
            // Hide the "disable ads" entry once the purchase is active.
            try {
                PreferenceManager prefMgr = preferenceManager;
                PreferenceScreen preferenceScreen = prefMgr == null ? null : (PreferenceScreen) prefMgr.findPreference("pref_screen");
                if (preferenceScreen != null && disableAdsPref != null) {
                    preferenceScreen.removePreference(disableAdsPref);
                    // Clearing the inherited field makes later calls skip the removal, so a
                    // repeated notification, or one arriving after onCreate already hid the entry,
                    // does nothing.
                    disableAdsPref = null;
                }
            } catch (Exception ex2) {
                ex = ex2;
                try {
                    Logger.logError(MainSettingsBase.logTag, ex);
                } catch (Exception ex3) {
                    ex = ex3;
                    Logger.logError(PageSettings.logTag2, ex);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Exception ex;
        try {
            BillingActivity activity = ActivityHolder.getCurrent();
            if (activity != null) {
                // The page is removed straight from the activity's listener list; a null list or
                // no current activity skips this step.
                ArrayList<AdsStateListener> listeners = activity.adsListeners.listeners;
                if (listeners != null) {
                    listeners.remove(this);
                }
            }
        } catch (Exception ex2) {
            ex = ex2;
            Logger.logError(PageSettings.logTag2, ex);
        }
        // The base teardown runs even when unregistering fails, because that failure is caught and
        // logged above.
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Exception ex;
        PreferenceManager prefMgr;
        PreferenceScreen preferenceScreen;
        super.onCreate(savedInstanceState);
        try {
            BillingActivity activity = ActivityHolder.getCurrent();
            if (activity != null) {
                // Registers for later purchase changes; with no current activity, the page gets no
                // notifications.
                activity.adsListeners.add(this);
            }
            // Covers a purchase that is already active when the page opens.
            if (AppUtils.isProductPurchased(AdOption.DisableAds)) {
                try {
                    prefMgr = preferenceManager;
                    preferenceScreen = prefMgr == null ? null : (PreferenceScreen) prefMgr.findPreference("pref_screen");
                    if (preferenceScreen != null && disableAdsPref != null) {
                        preferenceScreen.removePreference(disableAdsPref);
                        disableAdsPref = null;
                    }
                } catch (Exception ex2) {
                    try {
                        Logger.logError(MainSettingsBase.logTag, ex2);
                    } catch (Exception ex3) {
                        ex = ex3;
                        Logger.logError(PageSettings.logTag2, ex);
                    }
                }
            }
        } catch (Exception ex4) {
            ex = ex4;
            Logger.logError(PageSettings.logTag2, ex);
        }
    }
    public static final String logTag2 = "PageSettings";
}
