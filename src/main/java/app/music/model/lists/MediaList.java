package app.music.model.lists;

import java.util.ArrayList;

import app.music.model.contracts.MediaItem;

/** A flat list of library items: artists, albums, genres and songs. */
public class MediaList extends ArrayList<MediaItem> {
	public MediaList() {
	}
}
