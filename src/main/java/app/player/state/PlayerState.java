package app.player.state;

/** State of the player service, sent to the screens and widgets. */
public enum PlayerState {
    NotAssigned,
    Playing,
    Waiting,
    Paused,
    Stopped,
    Rewinding,
    Prepared
}
