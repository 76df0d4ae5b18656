package app.ui.resources.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import app.ui.resources.base.SwipeOutListener;
import app.util.Logger;

import com.syterel.views.Views.Containers.GripViewPager;

/**
 * The main pager, whose grip the settings page sets. It tells a SwipeOutListener when a drag away from the detecting page starts and
 * when the pager settles again, and moves between pages by index.
 */
public class SwipeViewPager extends GripViewPager {
    public static final String TAG = "SwipeViewPager";

    public int detectingPage = -1;
    public SwipeOutListener swipeOutListener;
    public boolean swipingOut;

    public SwipeViewPager(Context context) {
        super(context);
        init();
    }

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING && getCurrentItem() == detectingPage) {
                        swipingOut = true;
                        if (swipeOutListener != null)
                            swipeOutListener.onSwipeOutStart();
                    } else if (state == ViewPager.SCROLL_STATE_IDLE && swipingOut) {
                        swipingOut = false;
                        if (swipeOutListener != null)
                            swipeOutListener.onSwipeOutEnd();
                    }
                } catch (Exception ex) {
                    Logger.logError(TAG, ex);
                }
            }
        });
    }

    public void setDetectingPage(int page) {
        detectingPage = page;
    }

    public void setOnSwipeOutListener(SwipeOutListener listener) {
        swipeOutListener = listener;
    }

    /**
     * Shows the page at index; an index outside the pages is ignored.
     */
    public void setPage(int index) {
        if (getAdapter() != null && index >= 0 && index < getAdapter().getCount())
            setCurrentItem(index);
    }

    public void nextPage() {
        setPage(getCurrentItem() + 1);
    }

    public void previousPage() {
        setPage(getCurrentItem() - 1);
    }

    /**
     * The host of this pager, told about swipes.
     */
    public interface SwipeListener extends SwipeOutListener {
    }
}
