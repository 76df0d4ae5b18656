/*
 * A single static list for the whole process, where duplicates are judged by equals through
 * contains.
 */
package app.player.service.listeners;

import java.util.ArrayList;

/**
 * The registered IUIChangeListeners.
 */
public class UIChangeListeners {
    public static ArrayList<IUIChangeListener> listeners = new ArrayList<>();

    /**
     * Adds the listener once.
     */
    public static void register(IUIChangeListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
