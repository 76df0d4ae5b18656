package core.media.engine.events.player;

import java.util.ArrayList;

import app.player.state.PlayerState;

/**
 * Told when the player service reports a new player state.
 */
public interface PlayerStateListener
{
    ArrayList<PlayerStateListener> listeners = new ArrayList<>();

    void onPlayerStateChanged(PlayerState state);

    /**
     * Adds the listener once.
     */
    static void register(PlayerStateListener listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
