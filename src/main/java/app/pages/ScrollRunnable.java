/*
 * Scrolls a PageViewFragment's scroll view to a saved vertical offset, with x fixed at 0;
 * onViewCreated posts it to restore the position.
 */
package app.pages;

public class ScrollRunnable implements Runnable {
    public final PageViewFragment fragment;
    public final int scrollY;

    public ScrollRunnable(PageViewFragment fragment, int scrollY) {
        this.fragment = fragment;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        PageViewFragment.getScrollView(fragment).scrollTo(0, scrollY);
    }
}
