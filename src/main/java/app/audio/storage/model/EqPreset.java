package app.audio.storage.model;

import app.audio.storage.types.PlaylistType;

/** An equalizer preset; user-defined ones are stored in the playlist database. */
public class EqPreset {
	public int id;
	public String name;
	public PlaylistType type;
	public int bandCount;
	public String bandValues;
	public boolean useBb;
	public boolean bbEnable;
	public int bbValue;
}
