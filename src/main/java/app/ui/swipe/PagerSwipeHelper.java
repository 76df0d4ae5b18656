package app.ui.swipe;

import android.support.v4.view.ViewPager;

/**
 * Moves the main pager to the page an action leads to, also after a permission it waited for was
 * granted.
 */
public class PagerSwipeHelper {
    public final ViewPager pager;
    public final int pageCount;

    public PagerSwipeHelper(ViewPager pager, int pageCount) {
        this.pager = pager;
        this.pageCount = pageCount;
    }

    /**
     * Shows the page at index; an index outside the pages is ignored.
     */
    public void showPage(int index) {
        if (pager != null && index >= 0 && index < pageCount)
            pager.setCurrentItem(index);
    }

    /**
     * Shows the player page, where the chosen meter or cassette plays.
     */
    public void play() {
        showPage(1);
    }

    /**
     * Shows the player page after the cassette changed.
     */
    public void update() {
        showPage(1);
    }

    /**
     * Goes on to the next page, as the player's "next" key does once storage may be read.
     */
    public void showNextPage() {
        if (pager != null)
            showPage(pager.getCurrentItem() + 1);
    }
}
