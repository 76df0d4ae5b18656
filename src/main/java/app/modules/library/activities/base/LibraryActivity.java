package app.modules.library.activities.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import app.modules.library.adapters.TabPagerAdapter;
import app.prefs.UserPrefs;
import app.support.AppUtils;
import app.ui.resources.listeners.VisibilityAware;
import app.ui.resources.views.tabs.SlidingTabs;
import app.util.Logger;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Base of the library screens: a themed activity with a pager of library pages, registered with
 * AppUtils while it lives so visibility changes reach its pages.
 */
public abstract class LibraryActivity extends AppCompatActivity implements VisibilityAware {
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public SlidingTabs slidingTabs;

    public abstract TabPagerAdapter createPagerAdapter();

    public abstract String getLogTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the views are made.
        try {
            setTheme(UserPrefs.themeStyleResource(UserPrefs.getTheme()));
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }

        super.onCreate(savedInstanceState);

        try {
            AppUtils.applyWindowFlags(this, false);
            AppUtils.loadCoverDrawables(getTheme());
            AppUtils.registerWeak(this, AppUtils.weakComponents);
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            WeakReference<AppCompatActivity> reference =
                    AppUtils.findWeakReference(getClass(), AppUtils.weakComponents);
            if (reference != null)
                AppUtils.weakComponents.remove(reference);
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }

        super.onDestroy();
    }

    /**
     * Binds the pager of the content view to a new adapter, and the tab strip, where the layout
     * has one, to the pager.
     */
    public void setupViewPager() {
        this.viewPager = (ViewPager) findViewById(R.id.library_pager);

        this.pagerAdapter = createPagerAdapter();
        this.pagerAdapter.initTabs();

        this.viewPager.setAdapter(this.pagerAdapter);

        this.slidingTabs = (SlidingTabs) findViewById(R.id.library_sliding_tabs);
        if (this.slidingTabs != null)
            this.slidingTabs.setViewPager(this.viewPager);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        notifyVisibilityChanged(isVisible);
    }

    /**
     * Passes the visibility on to every page made so far that is VisibilityAware.
     */
    public void notifyVisibilityChanged(boolean isVisible) {
        try {
            if (this.pagerAdapter != null) {
                for (int index = 0; index < this.pagerAdapter.getCount(); index++) {
                    Fragment fragment = this.pagerAdapter.getFragment(index);

                    if (fragment instanceof VisibilityAware)
                        ((VisibilityAware) fragment).onVisibilityChanged(isVisible);
                }
            }
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }
}
