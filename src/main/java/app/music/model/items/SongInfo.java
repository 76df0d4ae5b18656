package app.music.model.items;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;

import app.music.model.contracts.MediaItem;
import app.music.model.sources.MediaSource;

/**
 * One song: its MediaStore id (musicId), its playlist/database id (id), its tags and where it
 * comes from. Sent between the service and the screens as a Parcelable intent extra.
 */
public class SongInfo implements MediaItem, Parcelable, Cloneable {
	// playlist/database id
	public int id;
	// MediaStore id
	public long musicId;
	// position in the play order
	public int orderId;
	// position in the list it was queried into
	public int index;
	public int track;
	public int albumId;
	public int albumOrder;
	public int year;
	public long duration;
	public String title;
	public String album;
	public String artist;
	public String filePath;
	public MediaSource origin;
	public int coverId;
	public String coverType = "";
	public int coverIndex;
	public boolean available = true;
	public boolean playTwice;
	public String info;

	public SongInfo(MediaSource origin) {
		this.origin = origin;
	}

	@Override
	public int getId() {
		return (int) musicId;
	}

	/** The file Uri for a direct file, otherwise the MediaStore Uri of musicId. */
	public Uri getUri() {
		if (origin == MediaSource.DirectFilePath && filePath != null) {
			return Uri.fromFile(new File(filePath));
		}
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicId);
	}

	/** Same playlist entry of the same media. */
	public boolean isSameSong(SongInfo other) {
		return other != null && other.id == id && other.musicId == musicId
				&& other.origin == origin;
	}

	@Override
	public SongInfo clone() {
		try {
			return (SongInfo) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new AssertionError(ex);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(origin != null ? origin.ordinal() : -1);
		out.writeInt(id);
		out.writeLong(musicId);
		out.writeInt(orderId);
		out.writeInt(index);
		out.writeInt(track);
		out.writeInt(albumId);
		out.writeInt(albumOrder);
		out.writeInt(year);
		out.writeLong(duration);
		out.writeString(title);
		out.writeString(album);
		out.writeString(artist);
		out.writeString(filePath);
		out.writeInt(coverId);
		out.writeString(coverType);
		out.writeInt(coverIndex);
		out.writeInt(available ? 1 : 0);
		out.writeInt(playTwice ? 1 : 0);
		out.writeString(info);
	}

	protected SongInfo(Parcel in) {
		int originIndex = in.readInt();
		origin = originIndex >= 0 ? MediaSource.values()[originIndex] : null;
		id = in.readInt();
		musicId = in.readLong();
		orderId = in.readInt();
		index = in.readInt();
		track = in.readInt();
		albumId = in.readInt();
		albumOrder = in.readInt();
		year = in.readInt();
		duration = in.readLong();
		title = in.readString();
		album = in.readString();
		artist = in.readString();
		filePath = in.readString();
		coverId = in.readInt();
		coverType = in.readString();
		coverIndex = in.readInt();
		available = in.readInt() != 0;
		playTwice = in.readInt() != 0;
		info = in.readString();
	}

	public static final Parcelable.Creator<SongInfo> CREATOR = new Parcelable.Creator<SongInfo>() {
		@Override
		public SongInfo createFromParcel(Parcel in) {
			return new SongInfo(in);
		}

		@Override
		public SongInfo[] newArray(int size) {
			return new SongInfo[size];
		}
	};
}
