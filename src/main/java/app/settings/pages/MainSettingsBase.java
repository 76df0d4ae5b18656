/*
 * Base for the main settings page. It loads the general preference XML, routes button clicks to
 * dialogs, sub-pages, system notification settings or billing, and reapplies settings after a
 * sub-page closes. openSettingsPage snapshots the window, display, render, layout and cover
 * settings and sets subPageOpened before starting SettingActivity; the next onResume clears the
 * flag and calls applyChanges, which compares the live Settings against that snapshot. Layout,
 * render or display changes recreate the main activity, a window-option change alone reapplies
 * window flags, and cover changes make the player service resend its notification.
 */
package app.settings.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import app.core.ActivityHolder;
import app.ads.AdOption;
import app.prefs.UserPrefs;
import app.tabs.BillingActivity;
import app.settings.PageSettings;
import app.settings.PlayerWindowHelper;
import app.settings.ResetDefaultsClickListener;
import app.settings.ThemeSelectionListener;
import app.support.AppUtils;
import app.player.service.PlayerController;
import app.player.service.PlayerServiceApi;
import app.ui.options.DialogButtons;
import app.controls.dialogs.ChoiceDialog;
import app.ui.dialogs.ConfirmDialog;
import app.core.settings.LayoutIds;
import app.core.settings.PrefTitleIds;
import app.core.settings.PrefXmlIds;
import app.music.util.MediaUtils;
import app.core.settings.types.SettingType;
import app.core.ui.fragments.BasePreferenceFragment;
import app.util.Logger;
import app.util.settings.Settings;
import app.core.util.covers.AlbumCoverStyle;

import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.layouts.Preferences.SettingActivity;

public abstract class MainSettingsBase extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {
    public static final String logTag = "MainSettingsBase";

    /**
     * Obtained in bindPreferences. applyChanges casts it to PlayerWindowHelper to recreate the
     * activity; when it is null, layout-type changes are not applied.
     */
    public SettingsController settingsController;
    /**
     * Values read from Settings by snapshotSettings just before a sub-page opens; applyChanges
     * compares against them to see what the sub-page changed.
     */
    public boolean savedWindowOption, savedDisplayOption, savedRenderOption, savedLayoutOption, savedCoverOption;
    public AlbumCoverStyle savedCoverStyle = AlbumCoverStyle.AlbumCovers;
    /**
     * Set when a sub-page starts and cleared by the next onResume, so applyChanges runs once per
     * sub-page visit rather than on every resume.
     */
    public boolean subPageOpened;

    public Preference themePref;
    public Preference playbackPref;
    public Preference renderingPref;
    public Preference notificationsPref;
    public Preference appearancePref;
    public Preference resetPref;
    public Preference legalInfoPref;
    public Preference disableAdsPref;

    /**
     * Each listener is set with no null check straight after its lookup. A missing key or null
     * preferenceManager throws, and the catch leaves that button and every later one without a
     * click listener.
     */
    public final void bindPreferences() {
        try {
            AppUtils.registerWeak(this, AppUtils.weakFragments);

            settingsController = AppUtils.getService(SettingsController.class);

            themePref = preferenceManager == null ? null : preferenceManager
                    .findPreference("btn_theme");
            themePref.setOnPreferenceClickListener(this);

            playbackPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("btn_playback");
            playbackPref.setOnPreferenceClickListener(this);

            renderingPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("btn_rendering");
            renderingPref.setOnPreferenceClickListener(this);

            notificationsPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("btn_notifications");
            notificationsPref.setOnPreferenceClickListener(this);

            appearancePref = preferenceManager == null ? null : preferenceManager
                    .findPreference("btn_appearance");
            appearancePref.setOnPreferenceClickListener(this);

            resetPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("btn_reset_to_defaults");
            resetPref.setOnPreferenceClickListener(this);

            legalInfoPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("pref_legal_info");
            legalInfoPref.setOnPreferenceClickListener(this);

            disableAdsPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("btn_disable_ads");
            disableAdsPref.setOnPreferenceClickListener(this);
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(PrefXmlIds.pref_general);

            bindPreferences();
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            String key = preference.getKey();

            if (key.equals("btn_theme")) {
                // The theme and reset branches require this fragment to be a PageSettings.
                // Otherwise the ClassCastException is caught below and the click returns false.
                PageSettings page = (PageSettings) this;
                ChoiceDialog dialog = ChoiceDialog.create(
                        page.getContext(),
                        R.string.pref_theme,
                        R.array.pref_theme_entries,
                        UserPrefs.getTheme(),
                        R.attr.attrIconSettings);
                dialog.itemListener = new ThemeSelectionListener(page);
                dialog.show(page.getFragmentManager(), "chooseTheme");
            } else if (key.equals("btn_playback")) {
                openSettingsPage(preference.getContext(), PrefTitleIds.pref_playback, SettingType.Playback);
            } else if (key.equals("btn_rendering")) {
                openSettingsPage(preference.getContext(), PrefTitleIds.pref_rendering, SettingType.Rendering);
            } else if (key.equals("btn_notifications")) {
                Context context = preference.getContext();
                // Below API 26 the app's own notifications sub-page opens. From 26 on, the system
                // per-app notification screen opens for this package. That path neither snapshots
                // settings nor sets subPageOpened, so returning from it triggers no applyChanges.
                if (Build.VERSION.SDK_INT < 26)
                    openSettingsPage(context, PrefTitleIds.pref_notifications, SettingType.Notifications);
                else {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    startActivity(intent);
                }

            } else if (key.equals("btn_appearance")) {
                openSettingsPage(preference.getContext(), PrefTitleIds.pref_appearance, SettingType.Appearance);
            } else if (key.equals("btn_reset_to_defaults")) {
                Context context = preference.getContext();
                PageSettings page = (PageSettings) this;
                ConfirmDialog dialog = ConfirmDialog.create(
                        page.getContext(),
                        R.string.pref_reset_to_defaults,
                        R.string.pref_reset_to_defaults_question,
                        DialogButtons.YesNo,
                        R.attr.attrIconSettings);
                // The reset itself runs only from the dialog's positive button, through
                // ResetDefaultsClickListener, which is given this page and the preference's
                // context.
                dialog.positiveListener = new ResetDefaultsClickListener(page, context);
                dialog.show(page.getFragmentManager(),
                        "cleanSettings");
            } else if (key.equals("pref_legal_info")) {
                openSettingsPage(preference.getContext(), PrefTitleIds.pref_legal_info, SettingType.LegalInfo);
            } else if (key.equals("btn_disable_ads")) {
                preference.getContext();
                PageSettings page = (PageSettings) this;
                try {
                    // Purchase info is shown only when a current BillingActivity exists and
                    // reports DisableAds as purchased; otherwise nothing visible happens. Errors
                    // here are logged under PageSettings' tag, and the click still returns true.
                    BillingActivity billingManager = ActivityHolder.getCurrent();
                    if (billingManager != null && billingManager.isAdsPurchased(AdOption.DisableAds))
                        billingManager.showPurchaseInfo(AdOption.DisableAds);
                } catch (Exception e) {
                    Logger.logError(PageSettings.logTag, e);
                }
            } else
                return false;

            return true;
        } catch (Exception e) {
            Logger.logError(logTag, e);
            return false;
        }
    }

    /**
     * Unregisters before calling the superclass, mirroring the registration in bindPreferences. A
     * failure to unregister is logged and does not skip super.onDestroy().
     */
    @Override
    public void onDestroy() {
        try {
            AppUtils.unregisterFragment(this);
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }

        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.preference_fragment_general;
    }

    public void applyChanges() {
        // Example: if only the render option flipped, the activity is recreated and the
        // window-option branch is skipped, even if that option changed too. The cover check below
        // runs either way.
        boolean recreateMainActivity = Settings.isLayoutOption() != savedLayoutOption
                || Settings.isRenderOption() != savedRenderOption
                || Settings.isDisplayOption() != savedDisplayOption;

        if (recreateMainActivity) {
            if (settingsController != null)
                ((PlayerWindowHelper) settingsController).recreateActivity(null);
        } else {
            if (Settings.isWindowOption() != savedWindowOption) {
                // This step requires the player service object to be an Activity. An exception
                // here propagates to onResume's catch and skips the cover check.
                AppUtils.applyWindowFlags((Activity) MediaUtils.getPlayerService(), true);
            }
        }
        if (Settings.getAlbumCoverStyle() != savedCoverStyle
                || Settings.isShowCovers() != savedCoverOption) {
            // The command is sent only when a PlayerServiceApi is registered, and that service is
            // cast to PlayerController to send the command string.
            PlayerServiceApi playerService = AppUtils.getService(PlayerServiceApi.class);
            if (playerService != null)
                ((PlayerController) playerService).sendCommand("RESEND_NOTIFICATION");
        }
    }

    /**
     * Must store every value that applyChanges compares; a value read there but not stored here
     * would be compared against a stale or default value.
     */
    public void snapshotSettings() {
        savedWindowOption = Settings.isWindowOption();
        savedDisplayOption = Settings.isDisplayOption();
        savedRenderOption = Settings.isRenderOption();
        savedLayoutOption = Settings.isLayoutOption();
        savedCoverStyle = Settings.getAlbumCoverStyle();
        savedCoverOption = Settings.isShowCovers();
    }

    public final void openSettingsPage(Context context, int pageTitleId, SettingType settingType) {
        Intent settingPageIntent = new Intent(
                context, SettingActivity.class);
        // The sub-page receives its resolved title under Title and its SettingType under Type; the
        // enum goes in as a Serializable extra.
        settingPageIntent.putExtra("Title", context.getResources().getString(
                pageTitleId));
        settingPageIntent.putExtra("Type", settingType);
        // What the sub-page changes is applied when this page shows again.
        snapshotSettings();
        subPageOpened = true;
        startActivity(settingPageIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (subPageOpened) {
                // Cleared before applyChanges, so an exception inside it, which is caught below,
                // does not make it run again on the next resume.
                subPageOpened = false;
                applyChanges();
            }
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
    }
}
