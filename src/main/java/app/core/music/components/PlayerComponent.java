package app.core.music.components;

/**
 * Marks the player screen that AppUtils.getComponent finds.
 */
public interface PlayerComponent {
    void requestPosition();

    void resetMusicBar();

    void refreshToggles(boolean updateSettings);
}
