package app.modules.library.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.ui.resources.views.tabs.TabItem;

/**
 * Pager adapter of the library screens: one page per tab item, each page made by createFragment
 * and kept for getFragment.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<TabItem> tabItems = new ArrayList<>();
    public SparseArray<Fragment> fragments = new SparseArray<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment createFragment(int position);

    /** Fills tabItems, in the order of the createFragment positions */
    public abstract void initTabs();

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * Also records pages the fragment manager restored, which never pass through getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);

        if (item instanceof Fragment)
            this.fragments.put(position, (Fragment) item);

        return item;
    }

    /** The page at the position, or null while it has not been made */
    public Fragment getFragment(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.tabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabItems.get(position).title;
    }
}
