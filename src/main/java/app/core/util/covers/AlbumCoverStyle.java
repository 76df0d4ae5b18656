package app.core.util.covers;

/** Covers shown for a song: the cassette covers of the app or the album art of the library. */
public enum AlbumCoverStyle {
    CassetteCovers,
    AlbumCovers
}
