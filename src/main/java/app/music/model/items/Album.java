package app.music.model.items;

import app.music.model.contracts.MediaItem;

/** A music album of the media library. */
public class Album implements MediaItem {
	public int id;
	public String name;
	public String artist;
	public String albumArt;
	public int numSongs;
	// id of the album whose cover is shown for this one
	public int coverId;

	public Album() {
	}

	@Override
	public int getId() {
		return id;
	}
}
