package app.util.services;

/**
 * A theme service for dialogs.
 */
public interface DialogThemeProvider extends ThemeService {
}
