package app.music.model.items;

/** A folder holding music tracks, with its number of tracks. */
public class FolderItem {
	public String name;
	public String path;
	public int count;

	public FolderItem() {
	}
}
