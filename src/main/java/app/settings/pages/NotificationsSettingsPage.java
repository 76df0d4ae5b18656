/*
 * Notifications sub-page with two checkboxes, one for whether notifications are used and one for
 * whether they show controls, kept consistent with each other and with Settings. onCreate loads
 * the preference XML, binds both checkboxes to this change listener, then sets their checked state
 * from Settings. Each change is written to Settings directly.
 */
package app.settings.pages;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.core.settings.LayoutIds;
import app.core.settings.PrefXmlIds;
import app.core.ui.fragments.BasePreferenceFragment;
import app.util.Logger;
import app.util.settings.Settings;

public class NotificationsSettingsPage extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    public CheckBoxPreference useNotificationsPref;
    public CheckBoxPreference notificationControlsPref;

    @Override
    public int getLayoutId() {
        return LayoutIds.preference_fragment;
    }

    public final void bindPreferences() {
        try {
            // A missing key or null preferenceManager makes the setter throw, and the catch then
            // leaves the second checkbox unbound as well.
            useNotificationsPref = preferenceManager == null ? null : (CheckBoxPreference) preferenceManager.findPreference("chk_use_notifications");
            useNotificationsPref.setOnPreferenceChangeListener(this);

            notificationControlsPref = preferenceManager == null ? null : (CheckBoxPreference) preferenceManager.findPreference("chk_notification_controls");
            notificationControlsPref.setOnPreferenceChangeListener(this);
        } catch (Exception e) {
            Logger.logError("PageSettingsNotificationsBase", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(PrefXmlIds.pref_notifications);

            bindPreferences();

            try {
                // Separate try, so a failure here is logged on its own. The checked state is taken
                // from Settings rather than only from stored preference values.
                useNotificationsPref.setChecked(Settings.isUseNotifications());
                notificationControlsPref.setChecked(Settings.isNotificationControlsEnabled());
            } catch (Exception e) {
                Logger.logError("PageSettingsNotificationsBase", e);
            }
        } catch (Exception e) {
            Logger.logError("PageSettingsNotificationsBase", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // The cast assumes both keys belong to checkbox preferences that deliver Boolean
            // values.
            boolean newValueB = (Boolean) newValue;
            String key = preference.getKey();

            if (key.equals("chk_use_notifications")) {
                Settings.setUseNotifications(newValueB);

                // Controls need notifications. Turning notifications off also turns controls off,
                // and turning controls on also turns notifications on. With both on, unchecking
                // notifications leaves both off; with both off, checking controls leaves both on.
                // Any other change touches only its own setting.
                if (!newValueB) {
                    Settings.setNotificationControls(false);

                    notificationControlsPref.setChecked(false);
                }
            } else if (key.equals("chk_notification_controls")) {
                Settings.setNotificationControls(newValueB);

                if (newValueB) {
                    Settings.setUseNotifications(true);

                    useNotificationsPref.setChecked(true);
                }
            } else
                return false;

            // Returning true lets the framework store the new checked state of the clicked box.
            return true;
        } catch (Exception e) {
            Logger.logError("PageSettingsNotificationsBase", e);
        }

        return false;
    }
}
