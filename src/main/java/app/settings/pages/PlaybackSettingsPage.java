/*
 * Playback sub-page with auto-pause and auto-play checkboxes. onCreate asks getPreferencesResource
 * for the preference resource, binds both checkboxes to this fragment as change listener, then
 * sets their checked state from Settings.
 */
package app.settings.pages;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.core.settings.LayoutIds;
import app.core.ui.fragments.BasePreferenceFragment;
import app.util.Logger;
import app.util.settings.Settings;

public class PlaybackSettingsPage extends BasePreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    /**
     * Both are found by key in bindPreferences, then checked from Settings.isAutoPause and
     * Settings.isAutoPlay.
     */
    public CheckBoxPreference autoPausePref;
    public CheckBoxPreference autoPlayPref;

    @Override
    public int getLayoutId() {
        return LayoutIds.preference_fragment;
    }

    public int getPreferencesResource() {
        throw null;
    }

    /**
     * The preferences must already be added, since binding looks them up by key. A failed
     * auto-pause lookup throws, and the catch leaves auto-play unbound too.
     */
    public final void bindPreferences() {
        try {
            autoPausePref = preferenceManager == null ? null : (CheckBoxPreference) preferenceManager.findPreference("chk_auto_pause");
            autoPausePref.setOnPreferenceChangeListener(this);

            autoPlayPref = preferenceManager == null ? null : (CheckBoxPreference) preferenceManager.findPreference("chk_auto_play");
            autoPlayPref.setOnPreferenceChangeListener(this);
        } catch (Exception e) {
            Logger.logError("PageSettingsPlaybackBase", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(getPreferencesResource());

            bindPreferences();

            // Nested try, so a failure while setting the checked state is logged separately from a
            // failure while loading or binding.
            try {
                autoPausePref.setChecked(Settings.isAutoPause());
                autoPlayPref.setChecked(Settings.isAutoPlay());
            } catch (Exception e) {
                Logger.logError("PageSettingsPlaybackBase", e);
            }
        } catch (Exception e) {
            Logger.logError("PageSettingsPlaybackBase", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
}
