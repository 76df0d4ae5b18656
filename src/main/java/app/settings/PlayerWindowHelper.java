/*
 * Window and activity actions for the settings screens: recreating or restarting the activity,
 * toggling keep-screen-on and refreshing the player. Every method that takes an Activity falls
 * back to ActivityHolder.getCurrent() when given null and does nothing when neither exists.
 * Failures are logged rather than thrown, so callers such as the theme and reset listeners can
 * call these methods without their own handling.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.syterel.compactcassetteplayer.App;

import app.base.settings.SettingsHelperBase;
import app.music.util.MediaUtils;
import app.support.AppUtils;
import app.player.fragment.FragmentPlayerBase;
import app.player.fragment.PlayerFragmentCallback;
import app.ui.playlist.PlaylistFragment;
import app.util.Logger;
import app.util.settings.Settings;
import app.core.ActivityHolder;

public class PlayerWindowHelper extends SettingsHelperBase {
    /**
     * recreate() runs the activity through destroy and create again; ThemeSelectionListener uses
     * it after a theme change.
     */
    public void recreateActivity(Activity settingsActivity) {
        try {
            if (settingsActivity == null) {
                settingsActivity = ActivityHolder.getCurrent();
            }
            if (settingsActivity != null) {
                settingsActivity.recreate();
            }
        } catch (Exception ex2) {
            Logger.logError(PlayerWindowHelper.logTag, ex2);
        }
    }

    public void restartApp(Activity settingsActivity) {
        try {
            if (settingsActivity == null) {
                settingsActivity = ActivityHolder.getCurrent();
            }
            if (settingsActivity != null) {
                // Relaunch the activity with its own intent in a new task.
                Intent intent = settingsActivity.getIntent();
                // setFlags replaces every flag the intent had, leaving only NEW_TASK. Android
                // requires that flag because the start below goes through the application context
                // rather than an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The old activity is finished before the relaunch is requested, so the relaunch
                // does not leave it open behind the new one.
                settingsActivity.finish();
                App.getAppContext().startActivity(intent);
            }
        } catch (Exception ex2) {
            Logger.logError(PlayerWindowHelper.logTag, ex2);
        }
    }

    /**
     * Only adds the flag, and only when Settings asks for keep-screen-on. Turning it off goes
     * through clearKeepScreenOn, which callers choose from the same setting.
     */
    public void keepScreenOn(Activity settingsActivity) {
        try {
            if (settingsActivity == null) {
                settingsActivity = ActivityHolder.getCurrent();
            }
            if (Settings.isKeepScreenOn() && settingsActivity != null) {
                Window window = settingsActivity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            return;
        } catch (Exception ex2) {
            Logger.logError(PlayerWindowHelper.logTag, ex2);
            return;
        }
    }

    public void clearKeepScreenOn(Activity settingsActivity) {
        try {
            if (settingsActivity == null) {
                settingsActivity = ActivityHolder.getCurrent();
            }
            if (settingsActivity != null) {
                Window window = settingsActivity.getWindow();
                // Reads the current window flags first and clears FLAG_KEEP_SCREEN_ON only when it
                // is set.
                if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        } catch (Exception ex2) {
            Logger.logError(PlayerWindowHelper.logTag, ex2);
        }
    }

    /**
     * Redraws the player's cover for its current song, then notifies every PlaylistFragment
     * instance. A cover failure is logged under the player's tag and does not stop the playlist
     * notification.
     */
    public void refreshPlayer() {
        PlayerFragmentCallback callback;
        FragmentPlayerBase player;
        try {
            callback = AppUtils.getComponent(PlayerFragmentCallback.class);
            if (callback != null) {
                // The component is cast to FragmentPlayerBase to reach updateCover and
                // currentSong.
                player = (FragmentPlayerBase) callback;
                try {
                    player.updateCover(player.currentSong);
                } catch (Exception ex2) {
                    Logger.logError("FragmentPlayerBase", ex2);
                }
            }
            MediaUtils.notifyInstances(PlaylistFragment.class, true);
            return;
        } catch (Exception ex3) {
            Logger.logError(PlayerWindowHelper.logTag, ex3);
            return;
        }
    }
    public static final String logTag = "PlayerWindowHelper";
}
