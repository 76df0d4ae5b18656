package app.util.listeners;

/**
 * A registry of listeners, with the members of ListenerList.
 */
public class ListenerRegistry<T> extends ListenerList<T> {
}
