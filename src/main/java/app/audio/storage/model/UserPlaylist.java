package app.audio.storage.model;

/** A playlist the user saved: its id, name and saved track count. */
public class UserPlaylist {
	public int id;
	public String name;
	public int trackCount;
}
