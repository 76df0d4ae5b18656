/*
 * Builds a SongInfo from a file's embedded tags using MediaMetadataRetriever. A failure outside
 * the per-tag blocks, such as opening the file, yields null; each tag is read in its own try, so a
 * missing or unparsable tag only leaves that field at its fallback or unset while the others still
 * fill in. The retriever is released on every path, including failures.
 */
package app.media.source.file;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.util.Logger;
import app.music.model.items.SongInfo;
import app.music.model.sources.MediaSource;

import java.util.Random;

public class FileSongInfoFactory
{
    public static final String TAG = "FileSongInfoFactory";

    public static SongInfo loadFromFile(Context context, String filePath)
    {
        SongInfo si = null;
        MediaMetadataRetriever mediaMetaRetriever = new MediaMetadataRetriever();
        try
        {
            mediaMetaRetriever.setDataSource(filePath);

            si = new SongInfo(MediaSource.DirectFilePath);
            // nextInt(100000) gives 0..99999, so musicId lands in -99999..0; the seed is the
            // current millisecond, so two calls in the same millisecond get the same musicId.
            si.id = -1;
            si.musicId = -(new Random(System.currentTimeMillis()).nextInt(100000));
            si.filePath = filePath;
            try
            {
                String sTitle = mediaMetaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                // Falls back to the last path segment, for example /music/a.mp3 gives a.mp3.
                si.title = sTitle != null ? sTitle : Uri.parse(filePath).getLastPathSegment();
            }catch (Exception e){ Logger.logError(TAG, e);}
            try
            {
                String sAlbum = mediaMetaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                // With no album tag the full file path serves as the album.
                si.album = sAlbum != null ? sAlbum : filePath;
            }catch (Exception e){ Logger.logError(TAG, e);}
            try
            {
                String sArtist = mediaMetaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                si.artist = sArtist != null ? sArtist : "";
            }catch (Exception e){ Logger.logError(TAG, e);}
            try
            {
                String sDuration = mediaMetaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Non-numeric text makes parseLong throw; the catch logs it and this method leaves
                // duration unset.
                si.duration = sDuration != null ? Long.parseLong(sDuration) : 0;
            }catch (Exception e) {Logger.logError(TAG, e);}
            try
            {
                String sAlbumOrder = mediaMetaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                si.albumOrder = sAlbumOrder != null ? Integer.parseInt(sAlbumOrder) : 0;
            }catch (Exception e) {Logger.logError(TAG, e);}
            try
            {
                String sYear = mediaMetaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                si.year = sYear != null ? Integer.parseInt(sYear) : 0;
            }catch (Exception e) {Logger.logError(TAG, e);}
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
            // Discards any partly filled object when a step outside the per-tag blocks throws.
            si = null;
        }
        finally
        {
            // the retriever holds native resources and the file open until released
            try { mediaMetaRetriever.release(); } catch (Exception e) { Logger.logError(TAG, e); }
        }
        return si;
    }
}
