/*
 * Writes a SongInfo to the debug log one field per line, each line prefixed with the caller's
 * place label so entries from different lookup stages can be told apart; a null SongInfo gives a
 * single line.
 */
package app.media.source.file;

import app.util.Logger;
import app.music.model.items.SongInfo;

public class SongInfoLogger
{
    public static final String TAG = "SongInfoLogger";

    /**
     * origin and coverType are dereferenced, so both must be non-null whenever si is not null.
     */
    public static void logSongInfo(SongInfo si, String place)
    {
        String message;
        if(si == null)
        {
            message = place + ", SongInfo = null";
        }
        else
        {
            message = place + ", SongInfo, Id = " + si.id;
            Logger.debug(TAG, message);
            message = place + ", SongInfo, MusicId = " + si.musicId;
            Logger.debug(TAG, message);
            message = place + ", SongInfo, Origin = " + si.origin.toString();
            Logger.debug(TAG, message);
            message = place + ", SongInfo, Name = " + si.title;
            Logger.debug(TAG, message);
            message = place + ", SongInfo, Album = " + si.album;
            Logger.debug(TAG, message);
            message = place + ", SongInfo, Artist = " + si.artist;
            Logger.debug(TAG, message);
            message = place + ", SongInfo, AlbumOrder = " + si.albumOrder;
            Logger.debug(TAG, message);
            message = place + ", SongInfo, Year = " + si.year;
            Logger.debug(TAG, message);
            message = place + ", SongInfo, URI = " + si.getUri();
            Logger.debug(TAG, message);
            message = place + ", SongInfo, FilePath = " + si.filePath;
            Logger.debug(TAG, message);
            message = place + ", SongInfo, Duration = " + si.duration;
            Logger.debug(TAG, message);
            message = place + ", SongInfo, CoverType = " + si.coverType.toString();
            Logger.debug(TAG, message);
            // This message is not logged inside the branch; the shared call after the if writes
            // it, just as it writes the null message.
            message = place + ", SongInfo, CoverId = " + si.coverId;
        }
        Logger.debug(TAG, message);
    }
}
