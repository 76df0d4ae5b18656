package app.music.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.ui.resources.views.tabs.TabItem;

/**
 * Pager adapter with one page per tab item. The constructor has the subclass fill tabs, in the
 * order of its getItem positions. A page that leaves the pager's range is destroyed, and getItem
 * makes a new one when it comes back, so each page starts from its initial state.
 */
public abstract class TabsPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<TabItem> tabs = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
        populateTabs();
    }

    public abstract void populateTabs();

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
