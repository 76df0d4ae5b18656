package app.settings;

import app.base.settings.SettingsCategoryBase;

/**
 * Adds no behaviour of its own to SettingsCategoryBase.
 */
public class PageSettingsCategory extends SettingsCategoryBase {
}
