/*
 * Backs the playback settings page. Its checkboxes are wired to this class, and each toggle is
 * written both to the in-memory preference holders and to SharedPreferences. onCreate finds the
 * two rewind checkboxes and shows their stored state on them. onPreferenceChange then handles four
 * keys: the two rewind keys go to UserPrefs, and auto pause and auto play go to Settings.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.syterel.compactcassetteplayer.mod.R;

import app.settings.pages.PlaybackSettingsPage;
import app.prefs.UserPrefs;
import app.util.Logger;
import app.util.settings.Settings;

public class PagePlaybackSettings extends PlaybackSettingsPage {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Has to run before the setChecked calls, because the checkbox fields stay null until
            // it has found them.
            this.initCheckBoxes();
            try {
                // Shows the stored rewind values on the checkboxes when the page opens, so they do
                // not show whatever default the XML declares.
                rewindCheckBox.setChecked(UserPrefs.isRewind());
                rewindSoundFxCheckBox.setChecked(UserPrefs.isRewindSoundFX());
            } catch (Exception ex2) {
                Logger.logError(PagePlaybackSettings.logTag, ex2);
                return;
            }
        } catch (Exception ex3) {
            Logger.logError(PagePlaybackSettings.logTag, ex3);
            return;
        }
    }

    /**
     * Looks each checkbox up by key and registers this page as its change listener. If the
     * preference manager is null, the lookup yields null, the listener call throws, and the
     * exception is logged, which leaves the fields unset.
     */
    private void initCheckBoxes() {
        try {
            rewindCheckBox = (CheckBoxPreference) (preferenceManager == null ? null : preferenceManager.findPreference("chk_rewind"));
            rewindCheckBox.setOnPreferenceChangeListener(this);

            rewindSoundFxCheckBox = (CheckBoxPreference) (preferenceManager == null ? null : preferenceManager.findPreference("chk_rewind_sound_fx"));
            rewindSoundFxCheckBox.setOnPreferenceChangeListener(this);
        } catch (Exception ex) {
            Logger.logError(logTag, ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getPreferencesResource() {
        // Supplies the base page with the preference XML for this page.
        return R.xml.pref_playback;
    }

    /**
     * Returns true to accept a toggle and false otherwise. Android keeps the checkbox unchanged on
     * false, so unknown keys and failed writes do not flip the box.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean rawValue;
        try {
            // newValue has to be a Boolean. Any other type throws here and is logged, the second
            // block then throws in the same way, and the method returns false.
            rawValue = (Boolean) newValue;
            String key = preference.getKey();
            if (key.equals("chk_rewind")) {
                // Sets the cached value and its loaded marker together, then stores the same value
                // under "Rewind". apply() writes to disk in the background.
                UserPrefs.rewindEnabled = rawValue;
                UserPrefs.rewindLoaded = true;
                SharedPreferences.Editor prefsEdit = UserPrefs.prefs.edit();
                prefsEdit.putBoolean("Rewind", rawValue);
                prefsEdit.apply();
                return true;
            }
            if (key.equals("chk_rewind_sound_fx")) {
                // Same pattern as the rewind checkbox, with the value stored under
                // "RewindSoundFX".
                UserPrefs.rewindSoundEnabled = rawValue;
                UserPrefs.rewindSoundLoaded = true;
                SharedPreferences.Editor prefsEdit = UserPrefs.prefs.edit();
                prefsEdit.putBoolean("RewindSoundFX", rawValue);
                prefsEdit.apply();
                return true;
            }
        } catch (Exception ex3) {
            Logger.logError(logTag, ex3);
        }
        // Reached only for keys other than the two rewind ones, or after the first block threw.
        // The auto-pause and auto-play values go to Settings and its own SharedPreferences.
        try {
            rawValue = (Boolean) newValue;
            String key2 = preference.getKey();
            if (key2.equals("chk_auto_pause")) {
                Settings.autoPause = rawValue;
                Settings.autoPauseLoaded = true;
                SharedPreferences.Editor prefsEdit = Settings.prefs.edit();
                prefsEdit.putBoolean("AutoPause", rawValue);
                prefsEdit.apply();
                return true;
            }
            if (key2.equals("chk_auto_play")) {
                Settings.autoPlay = rawValue;
                Settings.autoPlayLoaded = true;
                SharedPreferences.Editor prefsEdit = Settings.prefs.edit();
                prefsEdit.putBoolean("AutoPlay", rawValue);
                prefsEdit.apply();
                return true;
            }
        } catch (Exception ex2) {
            Logger.logError("PageSettingsPlaybackBase", ex2);
        }
        // Any key not matched by either block is refused.
        return false;
    }
    public static final String logTag = "PagePlaybackSettings";
    /**
     * Set by initCheckBoxes; null until onCreate has run.
     */
    public CheckBoxPreference rewindCheckBox;
    public CheckBoxPreference rewindSoundFxCheckBox;
}
