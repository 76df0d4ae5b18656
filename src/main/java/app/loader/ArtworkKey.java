package app.loader;

/**
 * Value holder for artist, album, track id and size; defines no equals or hashCode.
 */
public class ArtworkKey {
	public String artist;
	public String album;
	public int trackId;
	public int size;
	public ArtworkKey(String _artist, String _album, int _trackId, int _size) {
		artist = _artist;
		album = _album;
		trackId = _trackId;
		size = _size;
	}
}
