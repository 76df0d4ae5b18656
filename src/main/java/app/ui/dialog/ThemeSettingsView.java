package app.ui.dialog;

import app.util.base.Callback;

/**
 * A view that shows itself in the chosen theme style.
 */
public interface ThemeSettingsView extends Callback {
    void applyTheme(int themeStyle);
}
