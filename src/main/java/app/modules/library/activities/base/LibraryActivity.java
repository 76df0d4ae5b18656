package app.modules.library.activities.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.modules.library.adapters.TabPagerAdapter;
import app.modules.library.listeners.LibraryCallbacks;
import app.music.model.items.SongInfo;
import app.music.model.lists.TrackList;
import app.music.util.MediaUtils;
import app.player.service.PlayerController;
import app.prefs.UserPrefs;
import app.support.AppUtils;
import app.ui.resources.listeners.VisibilityAware;
import app.ui.resources.views.tabs.SlidingTabs;
import app.util.Logger;
import app.util.prefs.Prefs;

import com.player.common.playlist.PlaylistStore;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Base of the library screens: a themed activity with a pager of library pages, registered with
 * AppUtils while it lives so visibility changes reach its pages. The page shown last is kept per
 * screen, and the songs the pages pick go to the playlist here.
 */
public abstract class LibraryActivity extends AppCompatActivity implements VisibilityAware, LibraryCallbacks {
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
            AppUtils.registerWeak(this, AppUtils.weakActivities);
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (this.viewPager != null) {
                Prefs.prefs.edit().putInt(getLogTag() + "Page", this.viewPager.getCurrentItem()).apply();
            }
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            WeakReference<AppCompatActivity> reference =
                    AppUtils.findWeakReference(getClass(), AppUtils.weakActivities);
            if (reference != null)
                AppUtils.weakActivities.remove(reference);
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

        // The page shown when the screen was left last time
        int page = Prefs.prefs.getInt(getLogTag() + "Page", 0);
        if (page > 0 && page < this.pagerAdapter.getCount())
            this.viewPager.setCurrentItem(page, false);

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

    @Override
    public void playSong(SongInfo song) {
        try {
            TrackList playlist = PlaylistStore.tracks;
            SongInfo entry = null;

            for (int index = 0; index < playlist.size(); index++) {
                if (playlist.get(index).musicId == song.musicId) {
                    entry = playlist.get(index);
                    entry.orderId = index;
                    break;
                }
            }

            if (entry == null) {
                entry = song.clone();
                entry.orderId = playlist.size();
                playlist.add(entry);

                PlaylistStore.store(playlist, true);
                PlaylistStore.notifyPlaylistChanged();
            }

            // The service finds the song by its place in the playlist and checks its music id.
            PlayerController playerController = AppUtils.getService(PlayerController.class);

            if (playerController != null) {
                playerController.playTrack(entry);
                playerController.sendCommand("PLAY");
                Prefs.setLastTrackId(entry.musicId);
            }
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    @Override
    public void addToPlaylist(ArrayList<SongInfo> songs) {
        try {
            TrackList playlist = PlaylistStore.tracks;

            for (SongInfo song : songs) {
                SongInfo entry = song.clone();
                entry.orderId = playlist.size();
                playlist.add(entry);
            }

            PlaylistStore.store(playlist, true);
            PlaylistStore.notifyPlaylistChanged();

            // A player service left without a song by an empty playlist takes one of the new ones.
            MediaUtils.announce("PLAYLIST_LOADED");

            showAddedText(songs.size());
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    @Override
    public void replacePlaylist(ArrayList<SongInfo> songs) {
        try {
            TrackList playlist = new TrackList();

            for (SongInfo song : songs) {
                SongInfo entry = song.clone();
                entry.orderId = playlist.size();
                playlist.add(entry);
            }

            PlaylistStore.store(playlist, true);
            PlaylistStore.currentIndex = -1;
            PlaylistStore.notifyPlaylistChanged();

            // The service stops the current song and starts the first one of the new playlist.
            PlayerController playerController = AppUtils.getService(PlayerController.class);

            if (playerController != null)
                playerController.sendCommand("PLAYLIST_UPDATED");

            showAddedText(songs.size());
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    /** Tells how many songs went to the playlist, e.g. "3 songs added to the playlist" */
    public void showAddedText(int count) {
        String text = getString(R.string.library_added, AppUtils.formatSongCount(this, count, true));

        MediaUtils.showToast(this, AppUtils.localizeAddedText(text), false, android.view.Gravity.BOTTOM, 0);
    }
}
