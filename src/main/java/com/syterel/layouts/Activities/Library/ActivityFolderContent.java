/*
 * Library screen with a single Songs page listing a folder's content. onCreate inflates the
 * single-page layout, themes its root, reads the folder path from the launching intent, sets up
 * the view pager and opens page 0. That page's fragment receives a Bundle holding the path and the
 * ContentByFolder mode. notifyVisibilityChanged passes visibility changes to the page fragments
 * that implement VisibilityAware.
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

public class ActivityFolderContent extends LibraryActivity {

    /**
     * Empty until the intent provides a path; it is passed to the Songs fragment under the
     * folder-path key.
     */
    public String folderPath = "";

    private class ContentPagerAdapter extends TabPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            // Only position 0 exists; any other position, or a failure while building the
            // fragment, yields null.
            if (position == 0) {
                try {
                    Fragment fragment =
                            new SongsFragment();
                    // Arguments are read from folderPath when the fragment is created, not when
                    // the activity starts.
                    fragment.setArguments(ActivityFolderContent.argumentsOf(ActivityFolderContent.this));

                    return fragment;
                } catch (Exception e) {
                    Logger.logError("ActivityFolderContent", e);
                    return null;
                }
            }

            return null;
        }

        @Override
        public void initTabs() {
            // The single tab matches the single page at position 0.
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
        return "ActivityFolderContent";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated outside the try, so errors here are not logged by the catch below.
        this.setContentView(LayoutIds.activity_library_content_single);

        try {
            ViewGroup baseLayout = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content frame is the root of the layout just set.
            ViewGroup backgroundView = (ViewGroup) baseLayout.getChildAt(0);

            MediaUtils.applyThemedBackground(this, backgroundView);

            Bundle extras = this.getIntent().getExtras();

            // getString returns null when the extras lack the key, so folderPath can become null
            // instead of staying empty.
            if (extras != null)
                this.folderPath = extras.getString("com.syterel.library.KEY_FOLDER_PATH");

            super.setupViewPager();

            // Shows the only page.
            this.viewPager.setCurrentItem(0);
        } catch (Exception e) {
            Logger.logError("ActivityFolderContent", e);
        }
    }

    public static Bundle argumentsOf(final ActivityFolderContent activity) {
        return activity.buildArguments();
    }

    public final Bundle buildArguments() {
        Bundle arguments = new Bundle();

        // The path is stored as it stands, including null or empty.
        arguments.putString("com.syterel.library.KEY_FOLDER_PATH", this.folderPath);
        arguments.putSerializable("com.syterel.library.KEY_PAGE_MODE", ContentMode.ContentByFolder);

        return arguments;
    }

    @Override
    public void notifyVisibilityChanged(boolean isVisible) {
        try {
            if (this.pagerAdapter instanceof ContentPagerAdapter) {
                ContentPagerAdapter adapter = (ContentPagerAdapter) this.pagerAdapter;

                // Visits every page the adapter reports; null entries fail the instanceof test and
                // are skipped.
                for (int index = 0; index < adapter.getCount(); index++) {
                    Fragment fragment = adapter.getFragment(index);

                    if (fragment instanceof VisibilityAware)
                        ((VisibilityAware) fragment).onVisibilityChanged(isVisible);
                }
            }
        } catch (Exception e) {
            Logger.logError("ActivityFolderContent", e);
        }
    }
}
