/*
 * Backs the rendering settings page. onCreate loads the rendering preference XML, wires three
 * buttons to onPreferenceClick and the backlight checkbox to onPreferenceChange, and then shows
 * the stored backlight value. A button click opens a ChoiceDialog with the current value
 * preselected. The listener attached to that dialog stores whatever the user picks, so this page
 * writes only the backlight flag itself.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.syterel.compactcassetteplayer.mod.R;

import app.controls.dialogs.ChoiceDialog;
import app.prefs.UserPrefs;
import app.core.ui.fragments.BasePreferenceFragment;
import app.util.Logger;

public class PageRenderingSettings extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    @Override
    public int getLayoutId() {
        return R.layout.preference_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles only the backlight checkbox. It updates the cached flag and its loaded marker,
     * stores "CassetteBacklight" and returns true; any other key or a non-Boolean value returns
     * false.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            boolean rawValue = (Boolean) newValue;
            String key = preference.getKey();
            if (key.equals("chk_cassette_backlight")) {
                UserPrefs.cassetteBacklight = rawValue;
                UserPrefs.cassetteBacklightLoaded = true;
                SharedPreferences.Editor prefsEdit = UserPrefs.prefs.edit();
                prefsEdit.putBoolean("CassetteBacklight", rawValue);
                prefsEdit.apply();
                return true;
            }
        } catch (Exception ex2) {
            Logger.logError(PageRenderingSettings.logTag, ex2);
            return false;
        }
        return false;
    }

    /**
     * Dispatches on the clicked key. Each of the three buttons gets a dialog titled by its own
     * string and filled from its own entries array, with its listener attached before show. The
     * method returns true once a dialog is shown, and false for other keys or on failure.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            ChoiceDialog dialog;
            String key = preference.getKey();
            if (key.equals("btn_animation_quality")) {
                // Only this dialog also passes the settings icon attribute; the other two use the
                // shorter create call.
                dialog = ChoiceDialog.create(this.getContext(), R.string.pref_animation_quality, R.array.pref_animation_quality_entries, UserPrefs.getAnimationQuality(), R.attr.attrIconSettings);
                dialog.itemListener = new AnimationQualityListener(this);
                dialog.show(this.getFragmentManager(), "chooseAnimationQuality");
            } else if (key.equals("btn_cassette_order")) {
                dialog = ChoiceDialog.create(this.getContext(), R.string.pref_cassette_order, R.array.pref_cassette_order_entries, UserPrefs.getCassetteOrder());
                dialog.itemListener = new CassetteOrderListener(this);
                dialog.show(this.getFragmentManager(), "chooseCassetteOrder");
            } else {
                // An unrecognised key returns false before any dialog is created.
                if (!key.equals("btn_label_writings")) {
                    return false;
                }
                dialog = ChoiceDialog.create(this.getContext(), R.string.pref_label_writings, R.array.pref_label_writings_entries, UserPrefs.getLabelWritings());
                dialog.itemListener = new LabelWritingsListener(this);
                dialog.show(this.getFragmentManager(), "chooseLabelWritings");
            }
            return true;
        } catch (Exception ex2) {
            Logger.logError(PageRenderingSettings.logTag, ex2);
            return false;
        } 
    }

    /**
     * Finds the four preferences by key and registers this page as their listener. If one lookup
     * fails, the exception is logged and every field after it stays null.
     */
    public final void initPreferences() {
        try {
            animationQualityPref = preferenceManager == null ? null : preferenceManager.findPreference("btn_animation_quality");
            animationQualityPref.setOnPreferenceClickListener(this);

            cassetteOrderPref = preferenceManager == null ? null : preferenceManager.findPreference("btn_cassette_order");
            cassetteOrderPref.setOnPreferenceClickListener(this);

            labelWritingsPref = preferenceManager == null ? null : preferenceManager.findPreference("btn_label_writings");
            labelWritingsPref.setOnPreferenceClickListener(this);

            cassetteBacklightPref = (CheckBoxPreference) (preferenceManager == null ? null : preferenceManager.findPreference("chk_cassette_backlight"));
            cassetteBacklightPref.setOnPreferenceChangeListener(this);
        } catch (Exception ex) {
            Logger.logError(PageRenderingSettings.logTag, ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The XML has to be loaded before initPreferences, or findPreference has nothing to
            // return.
            this.addPreferencesFromResource(R.xml.pref_rendering);
            initPreferences();
            try {
                // Wrapped in its own try, so a missing checkbox is logged without hiding failures
                // in the earlier steps.
                cassetteBacklightPref.setChecked(UserPrefs.isCassetteBacklight());
            } catch (Exception e) {
                Logger.logError(PageRenderingSettings.logTag, e);
            }
        } catch (Exception e2) {
            Logger.logError(PageRenderingSettings.logTag, e2);
        }
    }
    /**
     * Also used as the log tag by the three choice listeners.
     */
    public static final String logTag = "PageRenderingSettings";
    public Preference animationQualityPref;
    public CheckBoxPreference cassetteBacklightPref;
    public Preference cassetteOrderPref;
    public Preference labelWritingsPref;
}
