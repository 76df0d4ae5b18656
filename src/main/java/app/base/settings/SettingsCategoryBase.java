package app.base.settings;

import android.os.Bundle;

import com.syterel.compactcassetteplayer.mod.R;

import app.core.settings.LayoutIds;
import app.core.ui.fragments.BasePreferenceFragment;
import app.util.Logger;

/**
 * A settings sub-page in the plain preference layout. Its entries are stored under their keys by
 * the preferences themselves, and read by Settings.
 */
public class SettingsCategoryBase extends BasePreferenceFragment {
    public static final String TAG = "SettingsCategoryBase";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            addPreferencesFromResource(R.xml.pref_appearance);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.preference_fragment;
    }
}
