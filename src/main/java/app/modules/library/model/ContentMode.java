package app.modules.library.model;

/** What a library screen or query shows: everything, or the content of one artist, album, genre or folder. */
public enum ContentMode {
    FullContent,
    ContentByArtist,
    ContentByAlbum,
    ContentByGenre,
    ContentByFolder
}
