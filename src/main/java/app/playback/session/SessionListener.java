package app.playback.session;

/**
 * Told of the audio session id of the player service's MediaPlayer.
 */
public interface SessionListener {
    void onSessionIdChanged(int sessionId);
}
