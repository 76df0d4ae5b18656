/*
 * Library screen for an artist with two tabbed pages, albums and then songs. onCreate inflates the
 * tabbed layout, themes its root, reads a track id from the intent and sets up the pager. Each
 * page fragment is created by position and given a fresh Bundle holding that id and the
 * ContentByArtist mode. notifyVisibilityChanged forwards visibility changes to every page fragment
 * that implements VisibilityAware.
 */
package com.syterel.layouts.Activities.Library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import app.modules.library.AttrIds;
import app.core.settings.LayoutIds;
import app.core.settings.PrefTitleIds;
import app.modules.library.activities.base.LibraryActivity;
import app.modules.library.adapters.TabPagerAdapter;
import app.modules.library.fragments.AlbumsFragment;
import app.modules.library.fragments.SongsFragment;
import app.modules.library.model.ContentMode;
import app.music.util.MediaUtils;
import app.ui.resources.listeners.VisibilityAware;
import app.ui.resources.views.tabs.TabItem;
import app.util.Logger;

public class ActivityArtistContent extends LibraryActivity {

    /**
     * Stays -1 unless the intent extras supply an id; it is copied into each page's arguments.
     */
    public int trackMusicId = -1;

    /**
     * Positions and tabs correspond: 0 is Albums and 1 is Songs, in both createFragment and
     * initTabs.
     */
    private class ContentPagerAdapter extends TabPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            try {
                // Both pages get identical arguments and differ only in fragment class.
                if (position == 0)
                {
                    Fragment fragment =
                            new AlbumsFragment();
                    fragment.setArguments(ActivityArtistContent.argumentsOf(ActivityArtistContent.this));

                    return fragment;
                }
                else if (position == 1)
                {
                    Fragment fragment =
                            new SongsFragment();
                    fragment.setArguments(ActivityArtistContent.argumentsOf(ActivityArtistContent.this));

                    return fragment;
                }
            } catch (Exception e) {
                Logger.logError("ActivityArtistContent", e);
            }

            // Any position other than 0 or 1, or a failure while creating the fragment, returns
            // null.
            return null;
        }

        @Override
        public void initTabs() {
            // Fetched once and reused for both icon lookups.
            Resources.Theme th = getTheme();

            this.tabItems.add(new TabItem(getResources().getString(PrefTitleIds.page_albums),
                    MediaUtils.getThemeResourceId(th, AttrIds.attrIconTabAlbums)));

            this.tabItems.add(new TabItem(getResources().getString(PrefTitleIds.page_songs),
                    MediaUtils.getThemeResourceId(th, AttrIds.attrIconTabSongs)));
        }
    }

    @Override
    public TabPagerAdapter createPagerAdapter() {
        return new ContentPagerAdapter(this.getSupportFragmentManager());
    }

    @Override
    public String getLogTag() {
        return "ActivityArtistContent";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated outside the try, so a failure here is not logged by the catch below.
        this.setContentView(LayoutIds.activity_library_content_tabbed);

        try {
            ViewGroup baseLayout = (ViewGroup) findViewById(android.R.id.content);
            // The root of the layout just set receives the themed background.
            ViewGroup backgroundView = (ViewGroup) baseLayout.getChildAt(0);

            MediaUtils.applyThemedBackground(this, backgroundView);

            Bundle extras = this.getIntent().getExtras();

            // If the extras lack the id key, getInt yields 0 and overwrites the -1 default.
            if (extras != null)
                this.trackMusicId = extras.getInt("com.syterel.library.KEY_TRACK_MUSIC_ID");

            // No explicit page selection follows this setup.
            super.setupViewPager();
        } catch (Exception e) {
            Logger.logError("ActivityArtistContent", e);
        }
    }

    /**
     * Lets the inner adapter build arguments for its enclosing activity.
     */
    public static Bundle argumentsOf(final ActivityArtistContent activity) {
        return activity.buildArguments();
    }

    /**
     * A new Bundle per call keeps each fragment's arguments separate.
     */
    public final Bundle buildArguments() {
        Bundle arguments = new Bundle();

        arguments.putInt("com.syterel.library.KEY_TRACK_MUSIC_ID", this.trackMusicId);
        arguments.putSerializable("com.syterel.library.KEY_PAGE_MODE", ContentMode.ContentByArtist);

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

                    // Fragments that are null or do not implement VisibilityAware are skipped.
                    if (fragment instanceof VisibilityAware)
                        ((VisibilityAware) fragment).onVisibilityChanged(isVisible);
                }
            }
        } catch (Exception e) {
            Logger.logError("ActivityArtistContent", e);
        }
    }
}
