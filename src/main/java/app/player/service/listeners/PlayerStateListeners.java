package app.player.service.listeners;

import app.player.state.PlayerState;
import app.util.Logger;

import java.util.ArrayList;

/**
 * The listeners told of the player service's state.
 */
public class PlayerStateListeners {
    public static ArrayList<IPlayerStateListener> listeners = new ArrayList<>();

    public static void register(IPlayerStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void notifyStateChanged(PlayerState state) {
        // A copy, because a listener may remove itself while it is told.
        for (IPlayerStateListener listener : new ArrayList<>(listeners)) {
            try {
                listener.onPlayerStateChanged(state);
            } catch (Exception ex) {
                Logger.logError("PlayerStateListeners", ex);
            }
        }
    }
}
