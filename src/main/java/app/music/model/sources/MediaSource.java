package app.music.model.sources;

/**
 * Where a song comes from. The ordinal is stored in the playlist database, so new constants go
 * at the end.
 */
public enum MediaSource {
	MediaLibrary,
	DirectFilePath
}
