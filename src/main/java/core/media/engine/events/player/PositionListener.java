package core.media.engine.events.player;

/**
 * Told the playback position, in milliseconds, when the player service reports it.
 */
public interface PositionListener
{
    void setPosition(int position);
}
