/*
 * Base activity that hosts the three-page showcase pager. onCreate builds the pager through
 * initPager and opens on the player page at index 1. onPause stores the current page under "Page"
 * in Prefs, and onDestroy releases the pager. Back presses move from a side page to the player
 * page, and page selection tells the PlayerFragmentCallback component to request the position on
 * the player page or reset the music bar on the others. The swipe-out and scroll callbacks do
 * nothing here. Touch-interception requests are forwarded to the pager.
 */
package app.tabs;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.player.fragment.PlayerFragmentCallback;
import app.showcase.ShowcasePagerAdapter;
import app.support.AppUtils;
import app.ui.resources.base.ParentView;
import app.ui.resources.base.SwipeOutListener;
import app.ui.resources.pager.SwipeViewPager;
import app.ui.swipe.PagerSwipeHelper;
import app.ui.swipe.SwipeAdapterBase;
import app.ui.swipe.SwipeOutTarget;
import app.util.Logger;
import app.util.prefs.Prefs;

import com.syterel.compactcassetteplayer.mod.R;

public abstract class TabFeatureActivityBase extends BillingActivity implements SwipeOutListener, ParentView, ViewPager.OnPageChangeListener, SwipeViewPager.SwipeListener {

    public ShowcasePagerAdapter pagerAdapter;
    public SwipeViewPager pager;
    public PagerSwipeHelper pagerHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Exceptions from initPager are logged rather than thrown, so the activity still
            // starts even if the pager was not fully set up.
            initPager();
        } catch (Exception ex) {
            Logger.logError("TabFeatureActivityBase", ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {

            // The current page is saved on every pause. apply() writes the preference
            // asynchronously.
            int pageIndex = pager.getCurrentItem();

            SharedPreferences.Editor prefsEditor = Prefs.prefs.edit();
            prefsEditor.putInt("Page", pageIndex);
            prefsEditor.apply();

        } catch (Exception e) {
            Logger.logError("TabFeatureActivityBase", e);
        }
    }

    public PagerSwipeHelper getPagerHelper() {
        return pagerHelper;
    }

    public SwipeViewPager getPager() {
        return pager;
    }

    /**
     * All three pages stay alive because the offscreen limit of 2 reaches from any page to both
     * ends. The pager helper is built last because it needs the finished pager and the page count.
     */
    public void initPager() {

        pager = findViewById(R.id.pager);
        pager.setDetectingPage(1);
        pager.setOnSwipeOutListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new ShowcasePagerAdapter(fragmentManager);
        // The registry is attached to this pager before the adapter is set. releasePager later
        // detaches it.
        SwipeAdapterBase.Registry.attach(pager);
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new SwipeOutTarget(R.id.flPlayer));
        pager.setOnPageChangeListener(this);
        pager.setOffscreenPageLimit(2);
        // The pager opens on the player page rather than the default first page.
        pager.setCurrentItem(1);
        pagerHelper = new PagerSwipeHelper(pager, pagerAdapter.getCount());
    }

    public void releasePager() {
        // The registry is detached only while an adapter exists. Because both fields are nulled, a
        // second call does nothing.
        if (pagerAdapter != null) {
            SwipeAdapterBase.Registry.detach(pager);
            pagerAdapter = null;
        }

        if (pager != null) {
            // Removing the adapter drops the pager's reference to it and to its pages.
            pager.setAdapter(null);
            pager = null;
        }
    }

    @Override
    public void onSwipeOutStart() {
    }

    @Override
    public void onSwipeOutEnd() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        try {
            PlayerFragmentCallback playerFragment = AppUtils.getComponent(PlayerFragmentCallback.class);

            if (playerFragment != null) {
                // Only the player page at index 1 requests the current position. Both side pages
                // reset the music bar instead.
                if (position == 1)
                    playerFragment.requestPosition();
                else
                    playerFragment.resetMusicBar();
            }
        } catch (Exception ex) {
            Logger.logError("TabFeatureActivityBase", ex);
        }
    }

    @Override
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    @Override
    public void onBackPressed() {

        try {
            // When the pager is null, for example after releasePager, the back press is ignored
            // and the activity stays open.
            if (pager != null) {
                int currentPage = pager.getCurrentItem();

                // side pages go back to the player page; any other page leaves
                if (currentPage == 0)
                    pager.setCurrentItem(currentPage + 1);
                else if (currentPage == 2)
                    pager.setCurrentItem(currentPage - 1);
                else
                    super.onBackPressed();
            }
        } catch (Exception ex) {
            Logger.logError("TabFeatureActivityBase", ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The pager is released after super.onDestroy has run, and any error is only logged.
            releasePager();
        } catch (Exception e) {
            Logger.logError("TabFeatureActivityBase", e);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean flag) {

        // The null check makes requests that arrive after releasePager do nothing.
        if (pager != null)
            pager.requestDisallowInterceptTouchEvent(flag);
    }
}
