package app.loader;

import app.track.Track;

/**
 * Told when a cassette from an external package is asked for; listeners join
 * PackageRegistry.trackListeners.
 */
public interface TrackListener {
    void onTrackChanged(Track track);
}
