/*
 * Stands in for the platform's media library: tests add music files with addAudio, which gives
 * each artist, album and genre an id through idOf before inserting the row and notifying observers
 * of the audio media URI. query turns a URI's path into the audio table or one of the views and
 * narrows it by the ids in the path. setAlbumArt keeps an art file per album in a map that
 * openFile reads, writes its path into the album's rows, and registers a stream for the album-art
 * URI with Robolectric's resolver. Everything rests on the database made in onCreate, so that runs
 * before any other call.
 */
package com.syterel.compactcassetteplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media library for the start and the tests: the "media" authority answered from an in-memory
 * SQLite database, with the audio table and the albums, artists, genres and genre-members views that the
 * platform's MediaStore offers. Robolectric's own media provider is one flat table.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Made in onCreate; every other method uses it, so none works before onCreate.
     */
    private SQLiteDatabase db;
    /** The album art found in the files, by album id */
    private final Map<Long, File> albumArt = new HashMap<Long, File>();

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so its contents end with the provider.
        db = SQLiteDatabase.create(null);
        // One row per file; each row carries its artist, album and genre names and ids, and the
        // views build on these.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, title_key TEXT,"
                + " artist TEXT, artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT,"
                + " duration INTEGER, track INTEGER, year INTEGER, is_music INTEGER, mime_type TEXT, date_added INTEGER,"
                + " _size INTEGER, genre TEXT, genre_id INTEGER, album_art TEXT)");
        // max(album_art) skips NULLs, so the album shows the art path if any of its rows has one.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, artist, artist_id,"
                + " count(*) AS numsongs, min(year) AS minyear, max(year) AS maxyear, max(album_art) AS album_art FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key, count(DISTINCT album_id) AS number_of_albums,"
                + " count(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        // Files added with a null genre have a null genre_id, so no genre is listed for them.
        db.execSQL("CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio WHERE genre IS NOT NULL GROUP BY genre_id");
        db.execSQL("CREATE VIEW members AS SELECT *, _id AS audio_id FROM audio");
        return true;
    }

    /** Adds a music file the way the platform's scanner would find it; returns its id. */
    public long addAudio(String path, String title, String artist, String album, String genre, int duration) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        // The name after the last slash; with no slash, lastIndexOf gives -1 and the whole path is
        // kept.
        v.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        v.put("title", title);
        v.put("title_key", title.toLowerCase());
        v.put("artist", artist);
        // idOf looks at the rows already stored, so it must run before this row is inserted.
        v.put("artist_id", idOf("artist", artist));
        v.put("artist_key", artist.toLowerCase());
        v.put("album", album);
        v.put("album_id", idOf("album", album));
        v.put("album_key", album.toLowerCase());
        v.put("genre", genre);
        v.put("genre_id", genre == null ? null : idOf("genre", genre));
        v.put("duration", duration);
        v.put("track", 1);
        v.put("year", 1985);
        v.put("is_music", 1);
        v.put("mime_type", "audio/mpeg");
        v.put("date_added", System.currentTimeMillis() / 1000);
        // File.length gives 0 when the file does not exist.
        v.put("_size", new java.io.File(path).length());
        long id = db.insert("audio", null, v);
        // Cursors returned by query watch their own URI for such changes.
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        return id;
    }

    /** The cover image embedded in the audio file becomes its album's art. */
    public void setAlbumArt(long audioId, String imagePath) {
        // An unknown audio id finds no row, and the method then does nothing.
        Cursor c = db.rawQuery("SELECT album_id FROM audio WHERE _id = ?", new String[] { String.valueOf(audioId) });
        try {
            if (!c.moveToFirst()) return;
            final File art = new File(imagePath);
            albumArt.put(c.getLong(0), art);
            // the albums' album_art column holds the art file's path
            db.execSQL("UPDATE audio SET album_art = ? WHERE album_id = ?", new Object[] { art.getAbsolutePath(), c.getLong(0) });
            // Read as a plain stream: closing a file descriptor stream fails on this JVM.
            org.robolectric.Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(
                    Uri.parse("content://media/external/audio/albumart/" + c.getLong(0)), () -> {
                        try {
                            return new java.io.FileInputStream(art);
                        } catch (FileNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    });
        } finally {
            c.close();
        }
    }

    // external/audio/albumart/ALBUM-ID: the album's art, as the platform's media library serves it.
    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> s = uri.getPathSegments();
        File art = s.size() > 3 && s.get(2).equals("albumart") ? albumArt.get(Long.parseLong(s.get(3))) : null;
        if (art == null || !art.exists()) throw new FileNotFoundException("no album art: " + uri);
        return android.os.ParcelFileDescriptor.open(art, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private long idOf(String column, String value) {
        // A value already stored keeps its id, so files that share an album share its album_id.
        Cursor c = db.rawQuery("SELECT " + column + "_id FROM audio WHERE " + column + " = ?", new String[] { value });
        try {
            if (c.moveToFirst()) return c.getLong(0);
        } finally {
            c.close();
        }
        // A new value gets the count of distinct values plus one: with an empty table the first
        // artist gets 1, and with two artists stored a third gets 3.
        Cursor m = db.rawQuery("SELECT count(DISTINCT " + column + ") FROM audio", null);
        try {
            m.moveToFirst();
            return m.getLong(0) + 1;
        } finally {
            m.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Three examples: external/audio/genres/4/members reads members with genre_id = 4;
        // external/audio/artists/2/albums reads albums with artist_id = 2; external/audio/media/7
        // reads audio with _id = 7.
        List<String> s = uri.getPathSegments();
        // external/audio/{media|albums|artists|genres}[/id[/members|albums]]
        String table = s.size() > 2 ? s.get(2) : "media";
        String where = selection;
        String[] args = selectionArgs;
        if (table.equals("genres") && s.size() > 4 && s.get(4).equals("members")) {
            table = "members";
            where = and("genre_id = " + Long.parseLong(s.get(3)), selection);
        } else if (table.equals("artists") && s.size() > 4 && s.get(4).equals("albums")) {
            table = "albums";
            where = and("artist_id = " + Long.parseLong(s.get(3)), selection);
        } else if (s.size() > 3) {
            where = and("_id = " + Long.parseLong(s.get(3)), selection);
        }
        // The views are read under their own names, but media is the audio table.
        if (table.equals("media")) table = "audio";
        Cursor c = db.query(table, projection, where, args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    private static String and(String a, String b) {
        // A blank selection adds nothing. Otherwise it is wrapped in parentheses, so "a OR b"
        // becomes "genre_id = 4 AND (a OR b)" and cannot widen the path's filter.
        return b == null || b.trim().isEmpty() ? a : a + " AND (" + b + ")";
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Rows come in only through addAudio; insert, delete and update change nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
