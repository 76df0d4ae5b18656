/*
 * Tabbed library screen with five pages: artists, albums, songs, folders and genres. onCreate
 * inflates the tabbed layout, applies the themed background to the layout root, reads a track id
 * from the launching intent and sets up the view pager. Each page fragment is created by position
 * and given a fresh Bundle holding the track id and the FullContent mode. The tab list built in
 * initTabs follows the same order as the fragment positions.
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
import app.modules.library.fragments.ArtistsFragment;
import app.modules.library.fragments.FoldersFragment;
import app.modules.library.fragments.GenresFragment;
import app.modules.library.fragments.SongsFragment;
import app.modules.library.listeners.LibraryCallbacks;
import app.modules.library.model.ContentMode;
import app.music.util.MediaUtils;
import app.ui.resources.views.tabs.TabItem;
import app.util.Logger;

public class ActivityAllContent extends LibraryActivity implements LibraryCallbacks {

    /**
     * Defaults to -1; the intent may replace it, and buildArguments passes it to every page.
     */
    public int trackMusicId = -1;

    /**
     * Tab order in initTabs must match the positions in createFragment: 0 artists, 1 albums, 2
     * songs, 3 folders, 4 genres.
     */
    private class ContentPagerAdapter extends TabPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            // Every branch sets the same arguments; only the fragment class changes with the
            // position.
            try {
                if (position == 0)
                {
                    Fragment fragment =
                            new ArtistsFragment();
                    fragment.setArguments(ActivityAllContent.argumentsOf(ActivityAllContent.this));

                    return fragment;
                }
                else if (position == 1)
                {
                    Fragment fragment =
                            new AlbumsFragment();
                    fragment.setArguments(ActivityAllContent.argumentsOf(ActivityAllContent.this));

                    return fragment;
                }
                else if (position == 2)
                {
                    Fragment fragment =
                            new SongsFragment();
                    fragment.setArguments(ActivityAllContent.argumentsOf(ActivityAllContent.this));

                    return fragment;
                }
                else if (position == 3)
                {
                    Fragment fragment =
                            new FoldersFragment();
                    fragment.setArguments(ActivityAllContent.argumentsOf(ActivityAllContent.this));

                    return fragment;
                }
                else if (position == 4)
                {
                    Fragment fragment =
                            new GenresFragment();
                    fragment.setArguments(ActivityAllContent.argumentsOf(ActivityAllContent.this));

                    return fragment;
                }
            } catch (Exception e) {
                Logger.logError("ActivityAllContent", e);
            }

            // Positions outside 0 to 4, and any exception while building a fragment, give null.
            return null;
        }

        @Override
        public void initTabs() {
            // The theme is fetched once and reused for all five icon lookups.
            Resources.Theme th = getTheme();

            // Each tab takes its title from string resources and its icon from a theme attribute,
            // so the icons follow the active theme.
            this.tabItems.add(new TabItem(getResources().getString(PrefTitleIds.page_artists),
                    MediaUtils.getThemeResourceId(th, AttrIds.attrIconTabArtists)));

            this.tabItems.add(new TabItem(getResources().getString(PrefTitleIds.page_albums),
                    MediaUtils.getThemeResourceId(th, AttrIds.attrIconTabAlbums)));

            this.tabItems.add(new TabItem(getResources().getString(PrefTitleIds.page_songs),
                    MediaUtils.getThemeResourceId(th, AttrIds.attrIconTabSongs)));

            this.tabItems.add(new TabItem(getResources().getString(PrefTitleIds.page_folders),
                    MediaUtils.getThemeResourceId(th, AttrIds.attrIconTabFolders)));

            this.tabItems.add(new TabItem(getResources().getString(PrefTitleIds.page_genres),
                    MediaUtils.getThemeResourceId(th, AttrIds.attrIconTabGenres)));
        }
    }

    @Override
    public TabPagerAdapter createPagerAdapter() {
        return new ContentPagerAdapter(this.getSupportFragmentManager());
    }

    @Override
    public String getLogTag() {
        return "ActivityAllContent";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated before the try, so a failure here is not logged by the catch below.
        this.setContentView(LayoutIds.activity_library_content_tabbed);

        try {
            ViewGroup baseLayout = (ViewGroup) findViewById(android.R.id.content);
            // The root of the just-set layout receives the themed background.
            ViewGroup backgroundView = (ViewGroup) baseLayout.getChildAt(0);

            MediaUtils.applyThemedBackground(this, backgroundView);

            Bundle extras = this.getIntent().getExtras();

            // Bundle.getInt returns 0 for a missing key, so extras without an id set 0 instead of
            // keeping -1.
            if (extras != null)
                this.trackMusicId = extras.getInt("com.syterel.library.KEY_TRACK_MUSIC_ID");

            // No page is explicitly selected afterwards, unlike the single-page screens.
            super.setupViewPager();
        } catch (Exception e) {
            Logger.logError("ActivityAllContent", e);
        }
    }

    /**
     * Static entry the inner adapter uses to get arguments for its enclosing activity.
     */
    public static Bundle argumentsOf(final ActivityAllContent activity) {
        return activity.buildArguments();
    }

    /**
     * Returns a new Bundle per call, so fragments never share one; being final, it cannot be
     * overridden to change the keys or the mode.
     */
    public final Bundle buildArguments() {
        Bundle arguments = new Bundle();

        // Read at fragment creation, so pages built later see the latest trackMusicId.
        arguments.putInt("com.syterel.library.KEY_TRACK_MUSIC_ID", this.trackMusicId);
        arguments.putSerializable("com.syterel.library.KEY_PAGE_MODE", ContentMode.FullContent);

        return arguments;
    }
}
