package app.modules.library.listeners;

/**
 * Marks the library screen that hosts every page (artists, albums, songs, folders, genres).
 */
public interface LibraryCallbacks {
}
