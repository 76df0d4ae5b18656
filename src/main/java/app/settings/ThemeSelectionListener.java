package app.settings;

import android.content.SharedPreferences;
import android.view.View;

import app.settings.pages.SettingsController;
import app.controls.dialogs.ChoiceAdapter.ItemClickListener;
import app.support.AppUtils;
import app.style.ColorScheme;
import app.prefs.UserPrefs;
import app.util.settings.Settings;

/**
 * Applies the color scheme picked in the theme choice dialog. The row index is taken as a
 * ColorScheme ordinal. The choice is cached and stored, and its style resource is passed to
 * Settings. If a SettingsController service exists, the current activity is then recreated so the
 * new style takes effect.
 */
public class ThemeSelectionListener implements ItemClickListener {
    @Override
    public void onItemClick(View view, int position) {
        SettingsController svcController;
        try {
            // Positions outside the enum are ignored, so the stored theme and the activity stay as
            // they are.
            if (position >= 0 && position < ColorScheme.values().length) {
                ColorScheme oldValue = UserPrefs.theme;
                ColorScheme newValue = ColorScheme.values()[position];

                UserPrefs.theme = newValue;
                UserPrefs.themeLoaded = true;
                SharedPreferences.Editor prefsEdit = UserPrefs.prefs.edit();
                // The scheme is stored by ordinal, so reordering ColorScheme constants would
                // change which theme a stored value maps to.
                prefsEdit.putInt("Theme", newValue.ordinal());
                prefsEdit.apply();

                // The style resource comes from UserPrefs.themeStyleResource for the new scheme.
                Settings.setThemeStyle(UserPrefs.themeStyleResource(newValue));

                // The service is cast to PlayerWindowHelper; passing null to recreateActivity
                // targets the current activity.
                svcController = AppUtils.getService(SettingsController.class);
                if (svcController != null) {
                    // The activity has to be recreated to apply the new theme.
                    PlayerWindowHelper helper = (PlayerWindowHelper) (svcController);
                    try {
                        helper.recreateActivity(null);
                    } catch (Exception ex2) {
                        app.util.Logger.logError(PageSettings.logTag2, ex2);
                    }
                }
            }
        } catch (Exception ex2) {
            app.util.Logger.logError(PageSettings.logTag2, ex2);
            return;
        }
    }

    public ThemeSelectionListener(PageSettings settingsPage) {
    }
}
