package app.settings;

import app.settings.pages.NotificationsSettingsPage;

/**
 * Adds no behaviour beyond NotificationsSettingsPage.
 */
public class PageSettingsSecondary extends NotificationsSettingsPage {
}
