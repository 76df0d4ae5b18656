package app.core.player.actions;

/**
 * What a command does when the player service is not running: it is dropped (RuntimeEventual),
 * kept for the next start (RuntimeAwaiting) or starts the service (RuntimeRequiring).
 */
public enum ServiceRunState {
    RuntimeEventual,
    RuntimeAwaiting,
    RuntimeRequiring
}
