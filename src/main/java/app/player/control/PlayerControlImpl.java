package app.player.control;

import app.player.state.PlayerState;

/**
 * Keeps the state the media receiver sets (Prepared once a headset is plugged in).
 */
public class PlayerControlImpl implements PlayerControl {
    public PlayerState state = PlayerState.NotAssigned;

    public void setState(PlayerState state) {
        this.state = state;
    }

    @Override
    public void dispose() {
    }
}
