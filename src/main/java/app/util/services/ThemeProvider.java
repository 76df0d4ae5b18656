package app.util.services;

import app.core.util.lifecycle.Listener;

/**
 * The service that gives the dialog styles of the current theme (DialogThemeResolver).
 */
public interface ThemeProvider extends Listener {
}
