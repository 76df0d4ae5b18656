package app.ui.resources.base;

/**
 * Receives the page events of a swipe adapter: the event code and the page position.
 */
public interface SwipeEventListener {
    void onSwipeEvent(int event, int position);
}
