package app.base.settings;

import app.core.settings.LayoutIds;
import app.core.ui.fragments.BasePreferenceFragment;

/**
 * A settings sub-page in the plain preference layout, with no entries of its own.
 */
public class SettingsCategoryBase extends BasePreferenceFragment {

    @Override
    public int getLayoutId() {
        return LayoutIds.preference_fragment;
    }
}
