package app.media.common.playback;

/**
 * An activity that applies the window settings again when they change (immersive mode).
 */
public interface PlaybackComponent {
    void onSettingsChanged();
}
