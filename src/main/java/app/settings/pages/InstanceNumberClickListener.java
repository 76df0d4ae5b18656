package app.settings.pages;

import app.core.ui.listeners.BaseClickListener;

/**
 * Click listener for the instance-number entry. It keeps the page it was created for.
 */
public class InstanceNumberClickListener extends BaseClickListener {
    public final AboutSettingsBase page;

    public InstanceNumberClickListener(AboutSettingsBase page) {
        super();
        this.page = page;
    }
}
