package app.player.service.listeners;

import app.player.state.PlayerState;

/**
 * Told of each state the player service reports.
 */
public interface IPlayerStateListener {
    void onPlayerStateChanged(PlayerState newState);
}
