package app.core.settings.types;

/**
 * The sub-page SettingActivity shows; passed in the "Type" extra.
 */
public enum SettingType {
    Playback,
    Rendering,
    Notifications,
    Appearance,
    LegalInfo
}
