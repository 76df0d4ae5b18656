package app.util.base;

/**
 * Something a dialog calls back once a choice was made.
 */
public interface Callback {
}
