package app.audio.storage.types;

/** Built-in entries versus the ones the user saved. */
public enum PlaylistType {
	System,
	UserDefined
}
