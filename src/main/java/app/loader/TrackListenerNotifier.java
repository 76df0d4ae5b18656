/*
 * Runs on the thread its TrackPoster posted it to, which is the main thread in PackageRegistry,
 * and hands the poster's track to each listener in trackListeners; a null list notifies nobody.
 */
package app.loader;

import java.util.ArrayList;

import app.track.Track;
import app.util.listeners.ListenerList;

public class TrackListenerNotifier implements Runnable {

    public final TrackPoster poster;

    public TrackListenerNotifier(TrackPoster p_poster) {
        poster = p_poster;
    }

    @Override
    public void run() {
        ListenerList<TrackListener> hub = PackageRegistry.trackListeners;
        Track touched = poster.track;
        ArrayList<TrackListener> listeners = hub.listeners;
        if (listeners != null) {
            for (TrackListener listener : listeners)
                listener.onTrackChanged(touched);
        }
    }

}
