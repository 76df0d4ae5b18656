package app.player.service;

import app.player.state.PlayerState;

/**
 * The last state the player service reported.
 */
public class Playback {
    public static PlayerState state = PlayerState.NotAssigned;
}
