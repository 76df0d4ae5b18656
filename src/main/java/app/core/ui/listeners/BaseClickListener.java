package app.core.ui.listeners;

import android.preference.Preference;

/**
 * Preference click listener that handles nothing itself; subclasses override onPreferenceClick.
 */
public class BaseClickListener implements Preference.OnPreferenceClickListener {

    public BaseClickListener() {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
