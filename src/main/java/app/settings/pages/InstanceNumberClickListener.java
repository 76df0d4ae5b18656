package app.settings.pages;

import android.preference.Preference;

import app.core.ui.listeners.BaseClickListener;
import app.util.Logger;

/**
 * Click listener for the instance-number entry. It keeps the page it was created for, and copies
 * the number shown to the clipboard.
 */
public class InstanceNumberClickListener extends BaseClickListener {
    public final AboutSettingsBase page;

    public InstanceNumberClickListener(AboutSettingsBase page) {
        super();
        this.page = page;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            AboutSettingsBase.copyToClipboard(page, String.valueOf(preference.getTitle()),
                    String.valueOf(preference.getSummary()));
            return true;
        } catch (Exception e) {
            Logger.logError(AboutSettingsBase.logTag, e);
        }
        return false;
    }
}
