package app.music.model.items;

import app.music.model.contracts.MediaItem;

/** A music genre of the media library, with its number of music tracks. */
public class Genre implements MediaItem {
	public int id;
	public String name;
	public int count;

	public Genre(int id, String name, int count) {
		this.id = id;
		this.name = name;
		this.count = count;
	}

	@Override
	public int getId() {
		return id;
	}
}
