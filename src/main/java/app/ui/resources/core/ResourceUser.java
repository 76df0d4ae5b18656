package app.ui.resources.core;

/**
 * A view holding heavy resources it can let go while unused and take up again.
 */
public interface ResourceUser {

    void freeze();

    void unfreeze();
}
