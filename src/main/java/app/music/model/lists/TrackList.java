/*
 * Turns each row of a MediaStore audio cursor into a media-library SongInfo appended to this list.
 * Column indexes are looked up once per call, and a column the cursor lacks leaves its field at
 * the default. Rows are appended after any songs already in the list.
 */
package app.music.model.lists;

import android.database.Cursor;

import java.util.ArrayList;

import app.music.model.items.SongInfo;
import app.music.model.sources.MediaSource;

/** A list of songs: a playlist, the songs cache or a MediaStore query result. */
public class TrackList extends ArrayList<SongInfo> {
	public TrackList() {
	}

	/** Adds one media-library song for every row of a MediaStore audio cursor. */
	public void loadFromCursor(Cursor cursor) {
		// A null or empty cursor adds nothing. moveToFirst also rewinds a cursor that was read
		// before.
		if (cursor == null || !cursor.moveToFirst()) return;
		// getColumnIndex gives -1 for an absent column, which each guarded read below skips.
		final int COL_ID = cursor.getColumnIndex("_id");
		final int COL_DATA = cursor.getColumnIndex("_data");
		final int COL_TITLE = cursor.getColumnIndex("title");
		final int COL_ALBUM = cursor.getColumnIndex("album");
		final int COL_ARTIST = cursor.getColumnIndex("artist");
		final int COL_DURATION = cursor.getColumnIndex("duration");
		final int COL_YEAR = cursor.getColumnIndex("year");
		final int COL_TRACK = cursor.getColumnIndex("track");
		final int COL_ALBUM_ID = cursor.getColumnIndex("album_id");
		// The cursor is left open; closing it stays with the caller.
		do {
			SongInfo song = new SongInfo(MediaSource.MediaLibrary);
			// index counts from the list's current size, so on a list already holding 3 songs the
			// first row gets 3.
			song.index = size();
			if (COL_ID >= 0) song.musicId = cursor.getLong(COL_ID);
			if (COL_DATA >= 0) song.filePath = cursor.getString(COL_DATA);
			if (COL_TITLE >= 0) song.title = cursor.getString(COL_TITLE);
			if (COL_ALBUM >= 0) song.album = cursor.getString(COL_ALBUM);
			if (COL_ARTIST >= 0) song.artist = cursor.getString(COL_ARTIST);
			if (COL_DURATION >= 0) song.duration = cursor.getLong(COL_DURATION);
			if (COL_YEAR >= 0) song.year = cursor.getInt(COL_YEAR);
			if (COL_TRACK >= 0) song.track = cursor.getInt(COL_TRACK);
			if (COL_ALBUM_ID >= 0) song.albumId = cursor.getInt(COL_ALBUM_ID);
			add(song);
		} while (cursor.moveToNext());
	}
}
