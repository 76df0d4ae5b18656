package app.ui.swipe;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import app.ui.resources.base.SwipeEventListener;

import java.util.ArrayList;

/**
 * A fragment pager adapter whose page events go to the listeners in Registry.
 */
public abstract class SwipeAdapterBase extends FragmentPagerAdapter {

    public SwipeAdapterBase(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The pager the adapter is shown in, and the listeners of its page events.
     */
    public static class Registry {
        public static ArrayList<SwipeEventListener> listeners = new ArrayList<>();
        public static ViewPager pager;

        public static void attach(ViewPager viewPager) {
            pager = viewPager;
        }

        public static void detach(ViewPager viewPager) {
            if (pager == viewPager)
                pager = null;
        }
    }
}
