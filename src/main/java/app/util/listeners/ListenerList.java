package app.util.listeners;

import java.util.ArrayList;

/**
 * A list of listeners; whoever fires the event walks listeners.
 */
public class ListenerList<T> {
    public ArrayList<T> listeners = new ArrayList<>();

    /**
     * Adds the listener once.
     */
    public void add(T listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
