/*
 * Supplies the three pages of the showcase pager: settings at position 0, the player at 1 and the
 * playlist at 2. Before building a page, each getItem call notifies every listener registered in
 * Registry with event 3 and the position. Exceptions are logged, and null is returned in their
 * place.
 */
package app.showcase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import app.pages.SettingsFragment;
import app.player.fragment.PlayerFragment;
import app.prefs.UserPrefs;
import app.ui.player.fullscreen.FragmentPlayerFullscreen;
import app.ui.playlist.PlaylistFragment;
import app.ui.resources.base.SwipeEventListener;
import app.ui.swipe.SwipeAdapterBase;
import app.util.Logger;

/**
 * Fixed three pages: getCount() gives 3, and getItem() builds the fragment for each position.
 */
public class ShowcasePagerAdapter extends SwipeAdapterBase {

    @Override
    public Fragment getItem(int position) {

        try {
            if (Registry.listeners != null) {
                for (SwipeEventListener listener : Registry.listeners) {
                    // Listeners are notified before the fragment is built, so they see the
                    // position even if building then fails.
                    listener.onSwipeEvent(3, position);
                }
            }

            if (position == 0)
                return new SettingsFragment();
            else if (position == 1)
                return UserPrefs.isFullScreenMode() ? new FragmentPlayerFullscreen() : new PlayerFragment();
            else if (position == 2)
                return new PlaylistFragment();
            else
                return null;
        } catch (Exception ex) {
            Logger.logError("ShowcasePagerAdapter", ex);
        }

        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    public ShowcasePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
