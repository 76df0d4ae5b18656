package core.media.widgets.callback;

/**
 * Tells the repeat mode in use; 1 keeps the music bar when playback starts.
 */
public interface RepeatModeProvider
{
    int getRepeatMode();
}
