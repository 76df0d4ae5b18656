package core.media.widgets.callback;

/**
 * Puts the music bar back to its start.
 */
public interface MusicBarResetter
{
    void resetMusicBar();
}
