package app.base.utils;

/**
 * Where SnackbarHelper shows its message.
 */
public enum SnackbarPosition {
    Bottom
}
