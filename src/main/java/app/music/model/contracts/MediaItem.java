package app.music.model.contracts;

/** An entry of the media library lists: artist, album, genre or song. */
public interface MediaItem {
	int getId();
}
