/*
 * Publishes playback state to the held media session, with the position read from the shared
 * player and a fixed set of allowed transport actions. Any failure while building or setting the
 * state is logged, not thrown.
 */
package c.d.e.d;

import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import app.util.Logger;

/**
 * Reports the playback state (PlaybackState.STATE_STOPPED 1, STATE_PAUSED 2, STATE_PLAYING 3) on
 * the player service's media session.
 */
public class FocusController {
    public MediaSession session;

    public FocusController(MediaSession session) {
        this.session = session;
    }

    public void updatePlaybackState(int state) {
        try {
            // With no shared player, the position falls back to 0, so a stopped state can still be
            // posted.
            long position = PlayerContext.player != null ? PlayerContext.player.getCurrentPosition() : 0;
            session.setPlaybackState(new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
                            | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP)
                    .setState(state, position, 1.0f)
                    .build());
        } catch (Exception ex) {
            Logger.logError("FocusController", ex);
        }
    }
}
