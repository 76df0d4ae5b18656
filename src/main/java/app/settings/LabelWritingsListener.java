/*
 * Saves the label format picked in a choice dialog, then makes the visible player redraw its
 * cassette label. The row index is taken as a LabelFormat ordinal and stored through UserPrefs.
 * The player is then looked up as a PlayerFragmentCallback component, and its cassette view gets
 * the current song again so that it shows in the new format.
 */
package app.settings;

import android.view.View;

import app.controls.dialogs.ChoiceAdapter.ItemClickListener;
import app.support.AppUtils;
import app.style.LabelFormat;
import app.player.fragment.PlayerFragment;
import app.player.fragment.PlayerFragmentCallback;
import app.prefs.UserPrefs;
import app.util.Logger;

public class LabelWritingsListener implements ItemClickListener {
    @Override
    public void onItemClick(View view, int position) {
        PlayerFragmentCallback callback;
        PlayerFragment fragment;
        try {
            if (position >= 0 && position < LabelFormat.values().length) {
                UserPrefs.setLabelWritings(LabelFormat.values()[position]);

                // With no player component registered, the preference is still saved and only the
                // redraw is skipped.
                callback = AppUtils.getComponent(PlayerFragmentCallback.class);
                if (callback != null) {
                    // The component is cast to PlayerFragment to reach its cassette view and
                    // current song.
                    fragment = (PlayerFragment) callback;
                    try {
                        if (fragment.cassetteView != null) {
                            fragment.cassetteView.setSongInfo(fragment.currentSong);
                        }
                    } catch (Exception ex2) {
                        // A redraw failure is logged under the player's tag and does not undo the
                        // stored preference.
                        Logger.logError("FragmentPlayer", ex2);
                        return;
                    }
                }
            }
        } catch (Exception ex3) {
            Logger.logError(PageRenderingSettings.logTag, ex3);
            return;
        }
    }

    public LabelWritingsListener(PageRenderingSettings page) {
    }
}
