package app.ui.resources.base;

/**
 * The host of the pages: it tells which page shows and can keep its pager from taking over a
 * touch gesture that a page handles itself.
 */
public interface ParentView {
    int getCurrentPage();

    void requestDisallowInterceptTouchEvent(boolean disallow);
}
