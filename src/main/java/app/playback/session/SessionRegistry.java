package app.playback.session;

import app.util.Logger;

import java.util.ArrayList;

/**
 * Hands the audio session id the player service broadcasts to the registered listeners.
 */
public class SessionRegistry {
    public static ArrayList<SessionListener> listeners = new ArrayList<>();
    // the last id sent, -1 before the first
    public static int sessionId = -1;

    public static void register(SessionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void sendSessionId(int sessionId) {
        SessionRegistry.sessionId = sessionId;
        for (SessionListener listener : new ArrayList<>(listeners)) {
            try {
                listener.onSessionIdChanged(sessionId);
            } catch (Exception ex) {
                Logger.logError("SessionRegistry", ex);
            }
        }
    }
}
