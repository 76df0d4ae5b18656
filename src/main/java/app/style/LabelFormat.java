/*
 * Six label contents, from Nothing through ArtistAndAlbum, as plain constants.
 */
package app.style;

public enum LabelFormat {
    Nothing,
    Song,
    Album,
    ArtistAndYear,
    ArtistAndSong,
    ArtistAndAlbum
}
