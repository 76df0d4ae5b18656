package app.player.service.listeners;

/**
 * Something that waits for changes of the player screen while registered in UIChangeListeners.
 */
public interface IUIChangeListener {
}
