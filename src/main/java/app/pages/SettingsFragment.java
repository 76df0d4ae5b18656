/*
 * Hosts four settings pages in a ViewPager with sliding tabs: general settings, meter views,
 * cassettes and volume, in that order in both getItem and populateTabs. The active page index
 * lives in Prefs. onPause writes it to memory and to shared preferences under PageSettings.
 * onCreateView reads the stored value only while Prefs.pageRestored is false, defaulting to index
 * 3, and otherwise uses the in-memory copy. Selecting a page toggles the grip of the main
 * activity's pager, which is off on the last page. The root view claims all touches through
 * TouchConsumer.
 */
package app.pages;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.music.adapters.TabsPagerAdapter;
import core.media.toolkit.fragment.BaseFragment;
import app.music.util.MediaUtils;
import app.pages.cassettes.CassettesPageDefault;
import app.settings.PageSettings;
import app.support.AppUtils;
import app.tabs.TabFeatureActivityBase;
import app.ui.resources.listeners.VisibilityAware;
import app.ui.resources.views.tabs.SlidingTabs;
import app.ui.resources.views.tabs.TabItem;
import app.util.Logger;
import app.util.prefs.Prefs;

import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.views.Views.Containers.GripViewPager;
import com.syterel.views.Views.Containers.ManagedViewPager;

import app.core.ActivityHolder;

public class SettingsFragment extends BaseFragment implements VisibilityAware, ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String TAG = "SettingsFragment";

    public View rootView;
    public ManagedViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public SlidingTabs slidingTabs;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // save active page
            Prefs.pageIndex = viewPager.getCurrentItem();
            // pageRestored is set here too, so a later onCreateView uses this in-memory index
            // instead of rereading shared preferences.
            Prefs.pageRestored = true;
            SharedPreferences.Editor editor = Prefs.prefs.edit();
            editor.putInt("PageSettings", Prefs.pageIndex);
            editor.apply();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create view
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // init components
        try {
            super.initBase();

            // TouchConsumer returns true for every event, so touches reaching the root are treated
            // as handled here.
            rootView.setOnTouchListener(new TouchConsumer(this));
        } catch (Exception e) {
            try {
                Logger.logError(TAG, e);
            } catch (Exception e2) {
                Logger.logError(TAG, e2);
            }
        }
        // create adapter
        try {
            MediaUtils.applyThemedBackground(getActivity(), rootView);

            viewPager = rootView.findViewById(R.id.settings_pager);
            viewPager.addOnPageChangeListener(this);

            pagerAdapter = new SettingsPagerAdapter(getFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            if (!Prefs.pageRestored) {
                // With nothing stored, index 3 is used, which getItem maps to the volume page.
                Prefs.pageIndex = Prefs.prefs.getInt("PageSettings", 3);
                Prefs.pageRestored = true;
            }
            viewPager.setCurrentItem(Prefs.pageIndex);

            slidingTabs = rootView.findViewById(R.id.settings_sliding_tabs);
            slidingTabs.setViewPager(viewPager);

            AppUtils.adjustGripHeight(getActivity(), rootView);

            // enable the grip view of the view pager in the main layout
            try {
                // The grip view is handed to the main pager only when the layout contains it and
                // the current activity's pager is a GripViewPager.
                View gripView = rootView.findViewById(R.id.grip);
                GripViewPager gripViewPager = getGripViewPager();
                if (gripView != null && gripViewPager != null)
                    gripViewPager.setGripView(gripView);
            } catch (Exception e) {
                Logger.logError(TAG, e);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            boolean enableResize = true;
            // The grip is disabled only on the last page. With four pages, selecting index 3 turns
            // it off and any other index turns it back on.
            if (pagerAdapter != null && position == pagerAdapter.getCount() - 1)
                enableResize = false;

            try {
                GripViewPager gripViewPager = getGripViewPager();
                if (gripViewPager != null)
                    gripViewPager.setGripEnabled(enableResize);
            } catch (Exception e) {
                Logger.logError(TAG, e);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            MediaUtils.clearBackground(rootView);
            if (slidingTabs != null) {
                MediaUtils.clearBackground(slidingTabs);
                slidingTabs.dispose();
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean forceLoad) {
    }

    public void selectPage(int pageToSelect) {
        try {
            // An index outside 0 to 3 throws into the catch below, so a bad index is logged and
            // the current page stays.
            if (pageToSelect < 0 || pageToSelect >= 4)
                throw new IndexOutOfBoundsException();

            if (pageToSelect != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(pageToSelect);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Returns null when no activity is current or its pager is not a GripViewPager; every caller
     * here checks for that.
     */
    public final GripViewPager getGripViewPager() {
        TabFeatureActivityBase tabActivity = ActivityHolder.getCurrent();
        if (tabActivity != null) {
            ViewPager basePager = tabActivity.getPager();
            if (basePager instanceof GripViewPager) {
                return (GripViewPager) basePager;
            }
        }

        return null;
    }

    private class SettingsPagerAdapter extends TabsPagerAdapter {
        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Positions other than 0 to 3 return null, matching the four tabs added in
                // populateTabs.
                switch (position) {
                    case 0:
                        return new PageSettings();

                    case 1:
                        return new PageViewFragment();

                    case 2:
                        return new CassettesPageDefault();

                    case 3:
                        return new PageVolume();
                }
            } catch (Exception e) {
                Logger.logError(TAG, e);
            }
            return null;
        }

        @Override
        public void populateTabs() {
            // Tab order must match getItem's positions. Icons are resolved from theme attributes,
            // so they follow the activity's current theme.
            Resources.Theme theme = SettingsFragment.this.getActivity().getTheme();

            tabs.add(new TabItem(getResources().getString(R.string.page_settings), MediaUtils.getThemeResourceId(theme, R.attr.attrIconTabSettings)));
            tabs.add(new TabItem(getResources().getString(R.string.page_view), MediaUtils.getThemeResourceId(theme, R.attr.attrIconTabLevels)));
            tabs.add(new TabItem(getResources().getString(R.string.page_cassettes), MediaUtils.getThemeResourceId(theme, R.attr.attrIconTabCassettes)));
            tabs.add(new TabItem(getResources().getString(R.string.page_volume), MediaUtils.getThemeResourceId(theme, R.attr.attrIconTabVolume)));
        }
    }
}
