/*
 * Library screen with a single Songs page showing an album's content. onCreate inflates the
 * single-page layout, themes its root, reads the track id from the launching intent and sets up
 * the view pager. The page's fragment is given a Bundle holding that id and the ContentByAlbum
 * mode. notifyVisibilityChanged passes visibility changes to the page fragments that implement
 * VisibilityAware.
 */
package com.syterel.layouts.Activities.Library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.view.ViewGroup;

import app.modules.library.AttrIds;
import app.core.settings.LayoutIds;
import app.core.settings.PrefTitleIds;
import app.modules.library.activities.base.LibraryActivity;
import app.modules.library.adapters.TabPagerAdapter;
import app.modules.library.fragments.SongsFragment;
import app.modules.library.model.ContentMode;
import app.music.util.MediaUtils;
import app.ui.resources.listeners.VisibilityAware;
import app.ui.resources.views.tabs.TabItem;
import app.util.Logger;

public class ActivityAlbumContent extends LibraryActivity {

    /**
     * Stays -1 until the intent supplies an id; it is sent to the fragment under the track-id key.
     */
    public int trackMusicId = -1;

    /**
     * Pages and tabs must line up: position 0 is the Songs fragment and the only tab added.
     */
    private class ContentPagerAdapter extends TabPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            // Any position other than 0 yields null, as does a failure while building the
            // fragment.
            if (position == 0) {
                try {
                    Fragment fragment =
                            new SongsFragment();
                    // Arguments are built at creation time, so the fragment gets the trackMusicId
                    // current at that moment.
                    fragment.setArguments(ActivityAlbumContent.argumentsOf(ActivityAlbumContent.this));

                    return fragment;
                } catch (Exception e) {
                    Logger.logError("ActivityAlbumContent", e);
                    return null;
                }
            }
            return null;
        }

        @Override
        public void initTabs() {
            this.tabItems.add(new TabItem(getResources().getString(PrefTitleIds.page_songs),
                    MediaUtils.getThemeResourceId(getTheme(), AttrIds.attrIconTabSongs)));
        }
    }


    @Override
    public TabPagerAdapter createPagerAdapter() {
        return new ContentPagerAdapter(this.getSupportFragmentManager());
    }

    @Override
    public String getLogTag() {
        return "ActivityAlbumContent";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set outside the try, so a failure here is not logged by the catch below.
        this.setContentView(LayoutIds.activity_library_content_single);

        try {
            ViewGroup baseLayout = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content frame is the root of the layout just set, and it
            // receives the themed background.
            ViewGroup backgroundView = (ViewGroup) baseLayout.getChildAt(0);

            MediaUtils.applyThemedBackground(this, backgroundView);

            Bundle extras = this.getIntent().getExtras();

            // When the extras lack the id key, Bundle.getInt returns 0, which replaces the -1
            // default.
            if (extras != null)
                this.trackMusicId = extras.getInt("com.syterel.library.KEY_TRACK_MUSIC_ID");

            super.setupViewPager();

            // Opens on the first and only page.
            this.viewPager.setCurrentItem(0);
        } catch (Exception e) {
            Logger.logError("ActivityAlbumContent", e);
        }
    }

    /**
     * Static entry the inner adapter uses to get arguments for its enclosing activity.
     */
    public static Bundle argumentsOf(final ActivityAlbumContent activity) {
        return activity.buildArguments();
    }

    /**
     * Builds a new Bundle on every call, so fragments never share one.
     */
    public final Bundle buildArguments() {
        Bundle arguments = new Bundle();

        arguments.putInt("com.syterel.library.KEY_TRACK_MUSIC_ID", this.trackMusicId);
        arguments.putSerializable("com.syterel.library.KEY_PAGE_MODE", ContentMode.ContentByAlbum);

        return arguments;
    }

    @Override
    public void notifyVisibilityChanged(boolean isVisible) {
        try {
            // A null or foreign adapter fails this check, and nothing is forwarded.
            if (this.pagerAdapter instanceof ContentPagerAdapter) {
                ContentPagerAdapter adapter = (ContentPagerAdapter) this.pagerAdapter;

                for (int index = 0; index < adapter.getCount(); index++) {
                    Fragment fragment = adapter.getFragment(index);

                    // A null from getFragment fails the instanceof test, so that page is skipped.
                    if (fragment instanceof VisibilityAware)
                        ((VisibilityAware) fragment).onVisibilityChanged(isVisible);
                }
            }
        } catch (Exception e) {
            Logger.logError("ActivityAlbumContent", e);
        }
    }
}
