/*
 * Stores three kinds of music data in one SQLite database: the current play queue (table
 * playlist), named user playlists (a header row in user_playlists plus one track row per entry in
 * user_playlist, linked by _list_id), and user-defined equalizer presets. The SQLiteOpenHelper
 * callbacks create the four tables or migrate older schemas up to version 5. Read methods open a
 * database, walk a cursor ordered by _id and close the database again. Save methods replace any
 * entry with the same name: they look up its id, delete it, insert the new rows in a fresh write
 * transaction and then read the new id back by name.
 */
package app.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.music.model.lists.TrackList;
import app.audio.storage.model.EqPreset;
import app.music.model.items.SongInfo;
import app.audio.storage.model.UserPlaylist;
import app.music.model.sources.MediaSource;
import app.audio.storage.types.PlaylistType;

import java.util.ArrayList;

public class PlaylistDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = PlaylistDatabaseHelper.class.getSimpleName();

	/**
	 * Schema version passed to SQLiteOpenHelper; onUpgrade and onDowngrade only handle a target of
	 * 5 step by step, so raising this also needs new branches there.
	 */
	public static final int	DATABASE_VERSION_LIST = 5;
	public static final int	DATABASE_VERSION_MAX = DATABASE_VERSION_LIST;

	protected static final String KEY_C_ID = "_id";

	protected static final String KEY_TRACK_MUSIC_ID = "_music_id";
	protected static final String KEY_TRACK_LIST_ID = "_list_id";
	protected static final String KEY_TRACK_TITLE = "_title";
	protected static final String KEY_TRACK_ALBUM = "_album";
	protected static final String KEY_TRACK_ARTIST = "_artist";
	protected static final String KEY_TRACK_DURATION = "_duration";
	protected static final String KEY_TRACK_YEAR = "_year";
	protected static final String KEY_TRACK_PLAY_TWICE = "_play_twice";
	protected static final String KEY_TRACK_ALBUM_ORDER = "_album_order";
	protected static final String KEY_TRACK_FILE_PATH = "_file_path";
	protected static final String KEY_TRACK_ORIGIN_TYPE = "_origin_type";

	/**
	 * KEY_USER_LIST_NAME and KEY_EQ_NAME are both "_name" but belong to different tables, so each
	 * query must pair them with the right table.
	 */
	protected static final String KEY_USER_LIST_NAME = "_name";
	protected static final String KEY_USER_LIST_TRACK_COUNT = "_track_count";

	protected static final String KEY_EQ_NAME = "_name";
	protected static final String KEY_EQ_BAND_COUNT = "_band_count";
	protected static final String KEY_EQ_BAND_VALUES = "_band_values";
	protected static final String KEY_EQ_USE_BB = "_use_bb";
	protected static final String KEY_EQ_BB_ENABLE = "_bb_enable";
	protected static final String KEY_EQ_BB_VALUE = "_bb_value";

	public static final String TABLE_PLAYLIST = "playlist";
	public static final String TABLE_USER_PLAYLIST = "user_playlist";
	public static final String TABLE_USER_PLAYLISTS = "user_playlists";
	public static final String TABLE_USER_EQ_PRESETS = "user_eq_presets";

	/**
	 * Here _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so insertTrack supplies the
	 * value from SongInfo.id; a repeated id makes that insert fail, which SQLiteDatabase.insert
	 * reports by returning -1.
	 */
	private static final String DATABASE_CREATE_PLAYLIST = "CREATE TABLE " + TABLE_PLAYLIST + " (" +
			"\n\t" + KEY_C_ID + "\tINTEGER," +
			"\n\t" + KEY_TRACK_MUSIC_ID + "\tINTEGER," +
			"\n\t" + KEY_TRACK_TITLE + "\tTEXT," +
			"\n\t" + KEY_TRACK_ALBUM + "\tTEXT," +
			"\n\t" + KEY_TRACK_ARTIST + "\tTEXT," +
			"\n\t" + KEY_TRACK_DURATION + "\tINTEGER," +
			"\n\t" + KEY_TRACK_YEAR + "\tINTEGER," +
			"\n\t" + KEY_TRACK_PLAY_TWICE + "\tINTEGER," +
			"\n\t" + KEY_TRACK_ALBUM_ORDER + "\tINTEGER," +
			"\n\t" + KEY_TRACK_FILE_PATH + "\tTEXT," +
			"\n\t" + KEY_TRACK_ORIGIN_TYPE + "\tINTEGER," +
			"\n\tPRIMARY KEY(" + KEY_C_ID + ")\n" +
			");";

	/**
	 * Names carry no UNIQUE constraint; one row per name is kept only because savePlaylist deletes
	 * any same-name playlist before inserting.
	 */
	private static final String DATABASE_CREATE_USER_PLAYLISTS = "CREATE TABLE " + TABLE_USER_PLAYLISTS + " (" +
			"\n\t" + KEY_C_ID + "\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"\n\t" + KEY_USER_LIST_NAME + "\tTEXT," +
			"\t" + KEY_USER_LIST_TRACK_COUNT + "\tINTEGER" +
			");";

	/**
	 * Each row is one entry of a saved playlist; _list_id holds the _id of its header row in
	 * user_playlists, and AUTOINCREMENT _id values give the entry order.
	 */
	private static final String DATABASE_CREATE_USER_PLAYLIST = "CREATE TABLE " + TABLE_USER_PLAYLIST + " (" +
			"\n\t" + KEY_C_ID + "\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"\n\t" + KEY_TRACK_LIST_ID + "\tINTEGER," +
			"\n\t" + KEY_TRACK_MUSIC_ID + "\tINTEGER," +
			"\n\t" + KEY_TRACK_TITLE + "\tTEXT," +
			"\n\t" + KEY_TRACK_ALBUM + "\tTEXT," +
			"\n\t" + KEY_TRACK_ARTIST + "\tTEXT," +
			"\n\t" + KEY_TRACK_DURATION + "\tINTEGER," +
			"\n\t" + KEY_TRACK_YEAR + "\tINTEGER," +
			"\n\t" + KEY_TRACK_PLAY_TWICE + "\tINTEGER," +
			"\n\t" + KEY_TRACK_ALBUM_ORDER + "\tINTEGER," +
			"\n\t" + KEY_TRACK_FILE_PATH + "\tTEXT," +
			"\n\t" + KEY_TRACK_ORIGIN_TYPE + "\tINTEGER" +
			");";

	private static final String DATABASE_CREATE_EQ_PRESETS = "CREATE TABLE " + TABLE_USER_EQ_PRESETS + " (" +
			"\n\t" + KEY_C_ID + "\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"\n\t" + KEY_EQ_NAME + "\tTEXT," +
			"\t" + KEY_EQ_BAND_COUNT + "\tINTEGER," +
			"\n\t" + KEY_EQ_BAND_VALUES + "\tTEXT," +
			"\n\t" + KEY_EQ_USE_BB + "\tINTEGER," +
			"\n\t" + KEY_EQ_BB_ENABLE + "\tINTEGER," +
			"\n\t" + KEY_EQ_BB_VALUE + "\tINTEGER" +
			");";

	/**
	 * The second argument is the database file name and the null factory selects the default
	 * cursor type.
	 */
	public PlaylistDatabaseHelper(Context context) {
		super(context, "ccplayer", null, DATABASE_VERSION_MAX);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install gets every table at the version 5 layout directly, so none of the
		// migration steps run.
		db.execSQL(DATABASE_CREATE_PLAYLIST);
		db.execSQL(DATABASE_CREATE_USER_PLAYLISTS);
		db.execSQL(DATABASE_CREATE_USER_PLAYLIST);

		db.execSQL(DATABASE_CREATE_EQ_PRESETS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each known old version adds only the columns and tables that appeared after it, then
		// falls through to addFileAndOriginColumns below. For example, old version 2 adds
		// _album_order to both track tables, creates user_eq_presets, then adds _file_path and
		// _origin_type.
		if (oldVersion == 1 && newVersion == 5) {
			db.execSQL("ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + KEY_TRACK_PLAY_TWICE + " INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_USER_PLAYLIST + " ADD COLUMN " + KEY_TRACK_PLAY_TWICE + " INTEGER");

			db.execSQL("ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + KEY_TRACK_ALBUM_ORDER + " INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_USER_PLAYLIST + " ADD COLUMN " + KEY_TRACK_ALBUM_ORDER + " INTEGER");

			db.execSQL(DATABASE_CREATE_EQ_PRESETS);
		} else if (oldVersion == 2 && newVersion == 5) {
			db.execSQL("ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + KEY_TRACK_ALBUM_ORDER + " INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_USER_PLAYLIST + " ADD COLUMN " + KEY_TRACK_ALBUM_ORDER + " INTEGER");

			db.execSQL(DATABASE_CREATE_EQ_PRESETS);
		} else if (oldVersion == 3 && newVersion == 5) {
			db.execSQL(DATABASE_CREATE_EQ_PRESETS);
		} else if (oldVersion == 4 && newVersion == 5) {
			// Only the file path and origin columns are missing.
		} else {
			// Any other version pair discards all stored queue, playlist and preset data and
			// rebuilds the tables at the current layout.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_PLAYLIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_PLAYLISTS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_EQ_PRESETS);

			db.execSQL(DATABASE_CREATE_PLAYLIST);
			db.execSQL(DATABASE_CREATE_USER_PLAYLISTS);
			db.execSQL(DATABASE_CREATE_USER_PLAYLIST);
			db.execSQL(DATABASE_CREATE_EQ_PRESETS);
			// Returning here skips addFileAndOriginColumns, whose ALTER statements would throw
			// because the recreated tables already have those columns.
			return;
		}

		addFileAndOriginColumns(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Follows the same per-version shape as onUpgrade, using addAlbumOrderColumn for the
		// _album_order step.
		if (oldVersion == 1 && newVersion == 5) {
			db.execSQL("ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + KEY_TRACK_PLAY_TWICE + " INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_USER_PLAYLIST + " ADD COLUMN " + KEY_TRACK_PLAY_TWICE + " INTEGER");

			addAlbumOrderColumn(db);

			db.execSQL(DATABASE_CREATE_EQ_PRESETS);
		} else if (oldVersion == 2 && newVersion == 5) {
			addAlbumOrderColumn(db);

			db.execSQL(DATABASE_CREATE_EQ_PRESETS);
		} else if (oldVersion == 3 && newVersion == 5) {
			db.execSQL(DATABASE_CREATE_EQ_PRESETS);
		} else if (oldVersion == 4 && newVersion == 5) {
			// Only the file path and origin columns are missing.
		} else {
			// Version pairs not listed above fall back to dropping and recreating all four tables,
			// with the same data loss as in onUpgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_PLAYLIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_PLAYLISTS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_EQ_PRESETS);

			db.execSQL(DATABASE_CREATE_PLAYLIST);
			db.execSQL(DATABASE_CREATE_USER_PLAYLISTS);
			db.execSQL(DATABASE_CREATE_USER_PLAYLIST);
			db.execSQL(DATABASE_CREATE_EQ_PRESETS);
			return;
		}

		addFileAndOriginColumns(db);
	}

	public final void addAlbumOrderColumn(SQLiteDatabase db) {
		// SQLite rejects ADD COLUMN for a column that already exists, so this must only run
		// against tables created before _album_order existed.
		db.execSQL("ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + KEY_TRACK_ALBUM_ORDER + " INTEGER");
		db.execSQL("ALTER TABLE " + TABLE_USER_PLAYLIST + " ADD COLUMN " + KEY_TRACK_ALBUM_ORDER + " INTEGER");
	}

	public final void addFileAndOriginColumns(SQLiteDatabase db) {
		// Both track tables get the same two columns, because queue rows and saved playlist rows
		// share one column layout and one read path.
		db.execSQL("ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + KEY_TRACK_FILE_PATH + " TEXT");
		db.execSQL("ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + KEY_TRACK_ORIGIN_TYPE + " INTEGER");

		db.execSQL("ALTER TABLE " + TABLE_USER_PLAYLIST + " ADD COLUMN " + KEY_TRACK_FILE_PATH + " TEXT");
		db.execSQL("ALTER TABLE " + TABLE_USER_PLAYLIST + " ADD COLUMN " + KEY_TRACK_ORIGIN_TYPE + " INTEGER");
	}

	public TrackList getTracks() {
		// When the table is empty the cursor has no first row and an empty TrackList is returned.
		TrackList playlist = new TrackList();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_PLAYLIST, null, null, null, null, null, KEY_C_ID);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Column indexes are resolved once on the first row and reused for every following
				// row of the same cursor.
				int jColumnId = cursor.getColumnIndex(KEY_C_ID);
				int jColumnMusicId = cursor.getColumnIndex(KEY_TRACK_MUSIC_ID);
				int jColumnTitle = cursor.getColumnIndex(KEY_TRACK_TITLE);
				int jColumnAlbum = cursor.getColumnIndex(KEY_TRACK_ALBUM);
				int jColumnArtist = cursor.getColumnIndex(KEY_TRACK_ARTIST);
				int jColumnDuration = cursor.getColumnIndex(KEY_TRACK_DURATION);
				int jColumnYear = cursor.getColumnIndex(KEY_TRACK_YEAR);

				int jColumnPlayTwice = cursor.getColumnIndex(KEY_TRACK_PLAY_TWICE);
				int jColumnAlbumOrder = cursor.getColumnIndex(KEY_TRACK_ALBUM_ORDER);

				int jColumnFilePath = cursor.getColumnIndex(KEY_TRACK_FILE_PATH);
				int jColumnOriginType = cursor.getColumnIndex(KEY_TRACK_ORIGIN_TYPE);

				do {
					// The origin is decoded first because SongInfo takes it as a constructor
					// argument; getTrackOrigin accepts a missing column (index -1), which the
					// other reads here do not.
					SongInfo track = new SongInfo(getTrackOrigin(cursor, jColumnOriginType));

					track.id = cursor.getInt(jColumnId);
					track.musicId = cursor.getInt(jColumnMusicId);
					track.title = cursor.getString(jColumnTitle);
					track.album = cursor.getString(jColumnAlbum);
					track.artist = cursor.getString(jColumnArtist);
					track.duration = cursor.getLong(jColumnDuration);
					track.year = cursor.getInt(jColumnYear);

					track.playTwice = cursor.getInt(jColumnPlayTwice) != 0;
					track.albumOrder = cursor.getInt(jColumnAlbumOrder);

					track.filePath = cursor.getString(jColumnFilePath);

					playlist.add(track);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();

		return playlist;
	}

	/**
	 * The caller passes and keeps ownership of the database, so several inserts can share one
	 * transaction; this method neither begins a transaction nor closes the database.
	 */
	public void insertTrack(SongInfo track, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(KEY_C_ID, track.id);
		values.put(KEY_TRACK_MUSIC_ID, track.musicId);
		values.put(KEY_TRACK_TITLE, track.title);
		values.put(KEY_TRACK_ALBUM, track.album);
		values.put(KEY_TRACK_ARTIST, track.artist);
		values.put(KEY_TRACK_DURATION, track.duration);
		values.put(KEY_TRACK_YEAR, track.year);

		values.put(KEY_TRACK_PLAY_TWICE, track.playTwice ? 1 : 0);
		values.put(KEY_TRACK_ALBUM_ORDER, track.albumOrder);

		values.put(KEY_TRACK_FILE_PATH, track.filePath);
		// The origin is stored as the enum ordinal, so reordering MediaSource constants changes
		// what existing rows decode to in getTrackOrigin.
		values.put(KEY_TRACK_ORIGIN_TYPE, track.origin.ordinal());

		db.insert(TABLE_PLAYLIST, null, values);
	}

	// Falls back to the media library when the column is missing or holds an unknown value.
	public final MediaSource getTrackOrigin(Cursor cursor, int jColumnOriginType) {
		MediaSource result = MediaSource.MediaLibrary;

		// For example, a stored 1 becomes MediaSource.values()[1], while a stored value equal to
		// or above the number of constants keeps the MediaLibrary default.
		if (jColumnOriginType >= 0) {
			int index = cursor.getInt(jColumnOriginType);
			if (index >= 0 && index < MediaSource.values().length) {
				result = MediaSource.values()[index];
			}
		}

		return result;
	}

	/**
	 * Returns the _id of the first user playlist whose name matches exactly, or -1 when none does;
	 * the caller's database is left open.
	 */
	public int findUserPlaylistId(SQLiteDatabase db, String name) {
		int result = -1;
		Cursor cursor = db.query(TABLE_USER_PLAYLISTS, null, KEY_USER_LIST_NAME + "=?", new String[] { name }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex(KEY_C_ID));
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Removes the playlist's track rows and its header row together, so a failure rolls both back.
	 */
	public void deleteUserPlaylist(int id) {
		boolean inTransaction = false;

		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();
			// The flag ensures endTransaction runs only after beginTransaction succeeded; if
			// setTransactionSuccessful was not reached, endTransaction rolls the deletes back.
			inTransaction = true;

			db.delete(TABLE_USER_PLAYLIST, KEY_TRACK_LIST_ID + "=?", new String[] { String.valueOf(id) });
			db.delete(TABLE_USER_PLAYLISTS, KEY_C_ID + "=?", new String[] { String.valueOf(id) });

			db.setTransactionSuccessful();
		} finally {
			if (db != null) {
				if (inTransaction) {
					db.endTransaction();
				}
				db.close();
			}
		}
	}

	/**
	 * Same lookup as findUserPlaylistId but against the preset table: first matching _id or -1,
	 * with the database left open.
	 */
	public int findEqPresetId(SQLiteDatabase db, String name) {
		int result = -1;
		Cursor cursor = db.query(TABLE_USER_EQ_PRESETS, null, KEY_EQ_NAME + "=?", new String[] { name }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex(KEY_C_ID));
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Only UserDefined presets are written; any other type returns null without touching the
	 * database. The preset passed in gets its new id and is returned as the result.
	 */
	public EqPreset saveEqPreset(EqPreset preset) {
		if (preset.type != PlaylistType.UserDefined) {
			return null;
		}

		boolean inTransaction = false;

		SQLiteDatabase db = null;
		SQLiteDatabase readableDb = null;
		try {
			readableDb = this.getReadableDatabase();

			int sameNameId = findEqPresetId(readableDb, preset.name);
			// Setting the field to null after closing stops the finally block from closing this
			// handle a second time.
			readableDb.close();
			readableDb = null;

			if (sameNameId != -1) {
				// deleteEqPreset opens, commits and closes its own transaction, so the old row is
				// gone before the insert below begins.
				deleteEqPreset(sameNameId);
			}

			db = this.getWritableDatabase();
			db.beginTransaction();
			inTransaction = true;

			ContentValues values = new ContentValues();
			values.put(KEY_EQ_NAME, preset.name);
			values.put(KEY_EQ_BAND_COUNT, preset.bandCount);
			values.put(KEY_EQ_BAND_VALUES, preset.bandValues);
			// useBb and bbEnable are Boolean values, which SQLite stores as 1 or 0; getEqPresets
			// turns them back with != 0.
			values.put(KEY_EQ_USE_BB, preset.useBb);
			values.put(KEY_EQ_BB_ENABLE, preset.bbEnable);
			values.put(KEY_EQ_BB_VALUE, preset.bbValue);
			db.insert(TABLE_USER_EQ_PRESETS, null, values);

			// Because any same-name preset was deleted first, this name now matches only the row
			// just inserted, so the lookup returns its new AUTOINCREMENT id.
			int newEqPresetId = findEqPresetId(db, preset.name);
			preset.id = newEqPresetId;

			db.setTransactionSuccessful();
		} finally {
			if (db != null) {
				if (inTransaction) {
					db.endTransaction();
				}
				db.close();
			}

			if (readableDb != null) {
				readableDb.close();
			}
		}

		return preset;
	}

	public void deleteEqPreset(int presetId) {
		boolean inTransaction = false;

		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();
			inTransaction = true;

			db.delete(TABLE_USER_EQ_PRESETS, KEY_C_ID + "=?", new String[] { String.valueOf(presetId) });

			db.setTransactionSuccessful();
		} finally {
			if (db != null) {
				if (inTransaction) {
					db.endTransaction();
				}
				db.close();
			}
		}
	}

	/**
	 * Returns the _id of the stored header row. For example, saving "Road" while "Road" already
	 * has id 3 deletes list 3 and its track rows, inserts a new header (say id 4) with the track
	 * count, inserts each track with _list_id 4, and returns 4.
	 */
	public int savePlaylist(TrackList playlist, String name) {
		int playlistId = -1;
		boolean inTransaction = false;

		SQLiteDatabase db = null;
		SQLiteDatabase readableDb = null;
		try {
			readableDb = this.getReadableDatabase();

			int sameNameId = findUserPlaylistId(readableDb, name);
			readableDb.close();
			readableDb = null;

			if (sameNameId != -1) {
				deleteUserPlaylist(sameNameId);
			}

			db = this.getWritableDatabase();
			db.beginTransaction();
			inTransaction = true;

			ContentValues values = new ContentValues();
			values.put(KEY_USER_LIST_NAME, name);
			// The track count is fixed at save time and is what getUserPlaylists reports, without
			// counting the track rows.
			values.put(KEY_USER_LIST_TRACK_COUNT, playlist.size());
			db.insert(TABLE_USER_PLAYLISTS, null, values);

			// The new header's id is needed before the track rows, since each of them stores it in
			// _list_id.
			int newPlaylistId = findUserPlaylistId(db, name);

			// The tracks are copied into an ArrayList and the loop walks that copy.
			ArrayList<SongInfo> tracks = new ArrayList<SongInfo>(playlist);
			for (SongInfo track : tracks) {
				values = new ContentValues();

				values.put(KEY_TRACK_MUSIC_ID, track.musicId);
				// Track rows do not take SongInfo.id; their _id comes from AUTOINCREMENT, so
				// ascending _id reproduces the list's iteration order.
				values.put(KEY_TRACK_LIST_ID, newPlaylistId);
				values.put(KEY_TRACK_TITLE, track.title);
				values.put(KEY_TRACK_ALBUM, track.album);
				values.put(KEY_TRACK_ARTIST, track.artist);
				values.put(KEY_TRACK_DURATION, track.duration);
				values.put(KEY_TRACK_YEAR, track.year);

				values.put(KEY_TRACK_PLAY_TWICE, track.playTwice ? 1 : 0);
				values.put(KEY_TRACK_ALBUM_ORDER, track.albumOrder);

				values.put(KEY_TRACK_FILE_PATH, track.filePath);
				values.put(KEY_TRACK_ORIGIN_TYPE, track.origin.ordinal());

				db.insert(TABLE_USER_PLAYLIST, null, values);
			}

			playlistId = findUserPlaylistId(db, name);

			db.setTransactionSuccessful();
		} finally {
			if (db != null) {
				if (inTransaction) {
					db.endTransaction();
				}
				db.close();
			}

			if (readableDb != null) {
				readableDb.close();
			}
		}

		return playlistId;
	}

	public TrackList getUserPlaylistTracks(int playlistId) {
		TrackList playlist = new TrackList();

		SQLiteDatabase db = this.getReadableDatabase();
		// Ordering by _id returns the tracks in the order savePlaylist inserted them; an unknown
		// playlist id yields an empty list.
		Cursor cursor = db.query(TABLE_USER_PLAYLIST, null, KEY_TRACK_LIST_ID + "=?", new String[] { String.valueOf(playlistId) }, null, null, KEY_C_ID);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int jColumnMusicId = cursor.getColumnIndex(KEY_TRACK_MUSIC_ID);
				int jColumnTitle = cursor.getColumnIndex(KEY_TRACK_TITLE);
				int jColumnAlbum = cursor.getColumnIndex(KEY_TRACK_ALBUM);
				int jColumnArtist = cursor.getColumnIndex(KEY_TRACK_ARTIST);
				int jColumnDuration = cursor.getColumnIndex(KEY_TRACK_DURATION);
				int jColumnYear = cursor.getColumnIndex(KEY_TRACK_YEAR);

				int jColumnPlayTwice = cursor.getColumnIndex(KEY_TRACK_PLAY_TWICE);
				int jColumnAlbumOrder = cursor.getColumnIndex(KEY_TRACK_ALBUM_ORDER);

				int jColumnFilePath = cursor.getColumnIndex(KEY_TRACK_FILE_PATH);
				int jColumnOriginType = cursor.getColumnIndex(KEY_TRACK_ORIGIN_TYPE);

				do {
					// Unlike getTracks, this does not copy a row _id into track.id, so tracks read
					// here keep whatever id SongInfo starts with.
					SongInfo track = new SongInfo(getTrackOrigin(cursor, jColumnOriginType));

					track.musicId = cursor.getInt(jColumnMusicId);
					track.title = cursor.getString(jColumnTitle);
					track.album = cursor.getString(jColumnAlbum);
					track.artist = cursor.getString(jColumnArtist);
					track.duration = cursor.getLong(jColumnDuration);
					track.year = cursor.getInt(jColumnYear);

					track.playTwice = cursor.getInt(jColumnPlayTwice) != 0;
					track.albumOrder = cursor.getInt(jColumnAlbumOrder);

					track.filePath = cursor.getString(jColumnFilePath);

					playlist.add(track);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();

		return playlist;
	}

	public ArrayList<UserPlaylist> getUserPlaylists() {
		ArrayList<UserPlaylist> userPlaylists = new ArrayList<UserPlaylist>();

		SQLiteDatabase db = this.getReadableDatabase();
		// Only the header rows are read here, in creation order; the tracks of a playlist come
		// from getUserPlaylistTracks with its id.
		Cursor cursor = db.query(TABLE_USER_PLAYLISTS, null, null, null, null, null, KEY_C_ID);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int jColumnId = cursor.getColumnIndex(KEY_C_ID);
				int jColumnName = cursor.getColumnIndex(KEY_USER_LIST_NAME);
				int jColumnTrackCount = cursor.getColumnIndex(KEY_USER_LIST_TRACK_COUNT);

				do {
					UserPlaylist userPlaylist = new UserPlaylist();

					userPlaylist.id = cursor.getInt(jColumnId);
					userPlaylist.name = cursor.getString(jColumnName);
					userPlaylist.trackCount = cursor.getInt(jColumnTrackCount);

					userPlaylists.add(userPlaylist);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();

		return userPlaylists;
	}

	/**
	 * The stored user-defined equalizer presets, in the order they were saved.
	 */
	public ArrayList<EqPreset> getEqPresets() {
		ArrayList<EqPreset> presets = new ArrayList<EqPreset>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_USER_EQ_PRESETS, null, null, null, null, null, KEY_C_ID);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					EqPreset preset = new EqPreset();

					// Column indexes are looked up again on every row here, unlike the track
					// readers that resolve them once before the loop.
					preset.id = cursor.getInt(cursor.getColumnIndex(KEY_C_ID));
					preset.name = cursor.getString(cursor.getColumnIndex(KEY_EQ_NAME));
					// The type is not stored; every row is marked UserDefined, which matches
					// saveEqPreset writing only presets of that type.
					preset.type = PlaylistType.UserDefined;
					preset.bandCount = cursor.getInt(cursor.getColumnIndex(KEY_EQ_BAND_COUNT));
					preset.bandValues = cursor.getString(cursor.getColumnIndex(KEY_EQ_BAND_VALUES));
					preset.useBb = cursor.getInt(cursor.getColumnIndex(KEY_EQ_USE_BB)) != 0;
					preset.bbEnable = cursor.getInt(cursor.getColumnIndex(KEY_EQ_BB_ENABLE)) != 0;
					preset.bbValue = cursor.getInt(cursor.getColumnIndex(KEY_EQ_BB_VALUE));

					presets.add(preset);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();

		return presets;
	}
}
