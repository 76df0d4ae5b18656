/*
 * Song source whose song cache is the shared static track list held by SongCache.
 */
package app.support;

import app.music.model.lists.TrackList;
import app.util.services.SongCache;
import app.media.source.AbstractSongSource;

public class PreferencesProvider extends AbstractSongSource {
    @Override
    public TrackList getSongCache() { return SongCache.tracks;
    }
}
