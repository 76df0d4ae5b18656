/*
 * Run on the helper thread from postTrackChange; posts a TrackListenerNotifier so the handler's
 * thread delivers this track to listeners.
 */
package app.loader;

import android.os.Handler;

import app.track.Track;

public final class TrackPoster implements Runnable {

    public final Handler handler;
    public final Track track;

    public TrackPoster(Handler pHandler, Track pTrack) {
        handler = pHandler;
        track = pTrack;
    }

    @Override
    public void run() {
        handler.post(new TrackListenerNotifier(this));
    }

}
