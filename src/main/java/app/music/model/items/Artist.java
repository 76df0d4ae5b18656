package app.music.model.items;

import app.music.model.contracts.MediaItem;

/** A music artist of the media library. */
public class Artist implements MediaItem {
	public int id;
	public String name;
	public int numAlbums;
	public int numTracks;

	public Artist() {
	}

	@Override
	public int getId() {
		return id;
	}
}
