package app.ui.resources.base;

/**
 * Told when the detecting page of a SwipeViewPager starts to be swiped off the screen, and when
 * that swipe has ended.
 */
public interface SwipeOutListener {
    void onSwipeOutStart();

    void onSwipeOutEnd();
}
