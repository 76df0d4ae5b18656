package app.ui.resources.listeners;

/**
 * A screen or page told when it is shown or hidden (MediaUtils.notifyInstances).
 */
public interface VisibilityAware {
    void onVisibilityChanged(boolean visible);
}
