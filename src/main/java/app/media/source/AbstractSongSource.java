/*
 * Turns a content Uri into a SongInfo by trying up to three lookups in a fixed order, each gated
 * by one bit of enabledSources: a numeric-id search through the caches and MediaStore, a file-path
 * match against the subclass cache and then MediaStore, and finally reading tags straight from the
 * file. A later lookup runs only while the result is still null, so the first hit wins. Subclasses
 * supply the cache through getSongCache, and the path lookup writes resolved paths back into the
 * cached entries it scans.
 */
package app.media.source;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.music.model.lists.TrackList;
import app.music.model.items.SongInfo;
import app.media.source.file.FileSongInfoFactory;
import app.media.source.file.SongInfoLogger;
import app.music.util.MediaUtils;
import app.support.AppUtils;

import java.util.ArrayList;

public abstract class AbstractSongSource implements SongSource
{
    /**
     * Each flag is a separate bit, so adding them equals OR-ing them: 1 + 2 + 4 = 0b111 turns
     * every lookup on.
     */
    public static int MUSIC_ID_FLAG = 0b001;
    public static int FILE_PATH_FLAG = 0b010;
    public static int COMPOSE_FLAG = 0b100;
    /**
     * Held per instance: clearing a bit, for example with enabledSources & ~FILE_PATH_FLAG, skips
     * that lookup and falls through to the next enabled one.
     */
    public int enabledSources = MUSIC_ID_FLAG + FILE_PATH_FLAG + COMPOSE_FLAG;

    /**
     * Searched first in the id lookup and the only list scanned in the path lookup, where a null
     * list is allowed.
     */
    public abstract TrackList getSongCache();

    @Override
    public void dispose()
    {
    }

    /**
     * Returns null when every enabled lookup misses or when all flags are cleared.
     */
    public SongInfo resolve(Context context, Uri uri)
    {
        SongInfo result = null;

        String idOrPath = uri.getLastPathSegment();
        // The last path segment counts as an id when it is a (possibly negative) integer
        boolean isIdentifier = true;
        if(!idOrPath.isEmpty())
        {
            for (int i = 0; i < idOrPath.length(); i++)
            {
                char c = idOrPath.charAt(i);

                // A leading '-' counts only if more characters follow: "-12" and "42" pass, "-"
                // and "a1" fail, and an empty segment is rejected below.
                boolean isNumeric = (i == 0 && c == '-') ? (idOrPath.length() != 1)
                        : (Character.digit(idOrPath.charAt(i), 10) >= 0);

                if (!isNumeric)
                {
                    isIdentifier = false;
                    break;
                }
            }
        }else isIdentifier = false;


        if(isIdentifier)
        {
            // MUSIC_ID_FLAG is read here on each call, so changing it after construction moves
            // which bit of enabledSources this test reads.
            if((enabledSources & MUSIC_ID_FLAG) != 0)
            {
                int songId = Integer.parseInt(idOrPath);
                //------- Find song from Cache in the Application --------
                //-------------------------------------------------------
                result = AppUtils.findSongById(songId, getSongCache());
                // The subclass cache is tried before the application-wide cache, and MediaStore
                // only after both miss.
                if (result == null) {
                    result = AppUtils.findSongById(songId, AppUtils.songsCache);
                }

                //------- Find song from MediaStore on the system --------
                //-------------------------------------------------------
                if (result == null) {
                    ContentResolver resolver = context.getContentResolver();
                    result = MediaUtils.getTrackById(resolver, songId);
                }

                // Logged even when null, so the log shows that this stage ran and missed.
                SongInfoLogger.logSongInfo(result, "By MusicID");
            }
        }

        String filePath = "";
        if(result == null && (enabledSources & FILE_PATH_FLAG) != 0)
        {
            SongInfo matchedSongInfo = null;
            filePath = AppUtils.getRealPathFromUri(context, uri);
            ArrayList<SongInfo> lstSongInfo = getSongCache();
            if(lstSongInfo != null) {
                for (SongInfo si : lstSongInfo) {
                    String path;
                    try {
                        path = si.filePath;
                        // An entry lacking a path gets one resolved from its Uri and stored on it,
                        // so later scans skip that step; if resolving throws, the empty path is
                        // used for this comparison only and nothing is stored.
                        if (TextUtils.isEmpty(path))
                        {
                            path = AppUtils.getRealPathFromUri(context, si.getUri());
                            si.filePath = path;
                        }
                    } catch (Exception ignored) {
                        path = "";
                    }
                    // Case-insensitive, so paths differing only in letter case count as the same
                    // file.
                    if (filePath.equalsIgnoreCase(path)) {
                        matchedSongInfo = si;
                        break;
                    }
                }
            }

            if(matchedSongInfo == null) {
                ContentResolver resolver = context.getContentResolver();
                if (!TextUtils.isEmpty(filePath)) {
                    TrackList tracks = new TrackList();
                    // Matches rows whose DATA column equals the path and that are flagged as
                    // music; the sort string appends LIMIT 1, so at most one row comes back.
                    Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + " != 0 ",
                            new String[]{String.valueOf(filePath)},
                            MediaStore.Audio.Media.TITLE_KEY + " LIMIT 1" /*sort order*/);
                    if (cursor != null) {
                        tracks.loadFromCursor(cursor);
                        cursor.close();
                    }

                    if (tracks.size() > 0) {
                        matchedSongInfo = tracks.get(0);
                    }
                }
            }
            if(matchedSongInfo != null){
                // The matched entry takes the path resolved from the requested Uri, replacing any
                // path it held.
                matchedSongInfo.filePath = filePath;
            }
            result = matchedSongInfo;
            SongInfoLogger.logSongInfo(result, "By FilePath");
        }

        if(result == null && (enabledSources & COMPOSE_FLAG) != 0)
        {
            // Resolved again because the path lookup may have been disabled, leaving filePath
            // empty.
            filePath = AppUtils.getRealPathFromUri(context, uri);
            result = FileSongInfoFactory.loadFromFile(context, filePath);
            SongInfoLogger.logSongInfo(result, "Compose");
        }
        return result;
    }
}
