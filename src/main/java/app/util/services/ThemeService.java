package app.util.services;

/**
 * A theme service; looked up by the player's sleep-timer dialog.
 */
public interface ThemeService extends ThemeProvider {
}
