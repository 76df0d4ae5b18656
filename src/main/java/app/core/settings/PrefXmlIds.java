package app.core.settings;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Preference XML resources of the settings pages.
 */
public final class PrefXmlIds {
    public static final int pref_general = R.xml.pref_general;
    public static final int pref_legal_info = R.xml.pref_legal_info;
    public static final int pref_notifications = R.xml.pref_notifications;
}
