package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.mod.R;

import app.settings.pages.SettingsController;
import app.music.util.MediaUtils;
import app.ui.dialogs.ConfirmDialog.ClickListener;
import app.support.AppUtils;
import app.player.service.PlayerController;
import app.pages.PageVolume;
import app.player.fragment.PlayerFragment;
import app.player.fragment.PlayerFragmentCallback;
import app.prefs.UserPrefs;
import app.util.Logger;
import app.util.settings.Settings;

/**
 * Confirm action of the reset-to-defaults dialog. It snapshots the page, resets Settings, and
 * writes each rendering and playback default into UserPrefs, setting the cached field, its loaded
 * marker and the stored key. It then pushes the restored audio state to the running player service
 * and the volume page, and applies the screen flag. Finally it refreshes the player, shows a
 * toast, redraws the cassette and calls the page's applyChanges. Any exception ends the sequence
 * at that step, and it is logged under the settings page's tag.
 */
public class ResetDefaultsClickListener implements ClickListener {
    @Override
    public void onClick(View v) {
        PlayerController playerSvc;
        try {
            // The snapshot is taken before Settings.resetToDefaults and the writes below change
            // anything.
            settingsPage.snapshotSettings();

            Settings.resetToDefaults();

            UserPrefs.setVuMeter(UserPrefs.defaultVuMeter);
            UserPrefs.setAnimationQuality(UserPrefs.defaultAnimationQuality);
            // Rewind, rewind sound, and cassette backlight default to true, while full screen and
            // pinned curtains default to false. Each is written as the field, its loaded marker,
            // and the stored key.
            UserPrefs.rewindEnabled = true;
            UserPrefs.rewindLoaded = true;
            SharedPreferences.Editor prefsEdit = UserPrefs.prefs.edit();
            prefsEdit.putBoolean("Rewind", true);
            prefsEdit.apply();
            UserPrefs.rewindSoundEnabled = true;
            UserPrefs.rewindSoundLoaded = true;
            prefsEdit = UserPrefs.prefs.edit();
            prefsEdit.putBoolean("RewindSoundFX", true);
            prefsEdit.apply();
            UserPrefs.setCassetteOrder(UserPrefs.defaultCassetteOrder);
            UserPrefs.setLabelWritings(UserPrefs.defaultLabelWritings);
            UserPrefs.cassetteBacklight = true;
            UserPrefs.cassetteBacklightLoaded = true;
            prefsEdit = UserPrefs.prefs.edit();
            prefsEdit.putBoolean("CassetteBacklight", true);
            prefsEdit.apply();
            UserPrefs.fullScreenMode = false;
            UserPrefs.fullScreenModeLoaded = true;
            prefsEdit = UserPrefs.prefs.edit();
            prefsEdit.putBoolean("FullScreenMode", false);
            // This one uses commit(), which writes synchronously before returning, while the other
            // keys use apply().
            prefsEdit.commit();
            UserPrefs.pinCurtains = false;
            UserPrefs.pinCurtainsLoaded = true;
            prefsEdit = UserPrefs.prefs.edit();
            prefsEdit.putBoolean("PinCurtains", false);
            prefsEdit.apply();

            // Only a running player service gets the restored mute and volume; without one they
            // take effect whenever it next reads Settings.
            playerSvc = AppUtils.getService(PlayerController.class);
            if (playerSvc != null) {
                playerSvc.setMuted(Settings.isMuted());
                playerSvc.setVolume(Settings.getVolume());
            }

            // Applies the reset equalizer and bass boost state, then notifies the open PageVolume
            // instances so they can show it.
            PageVolume.applyEqualizer(Settings.isEqualizerEnabled());
            PageVolume.applyBassBoost(Settings.isBassBoostEnabled());
            MediaUtils.notifyInstances(PageVolume.class, false);

            // Passing null lets the helper act on the current activity. The page's controller is
            // cast to PlayerWindowHelper for these calls.
            boolean keepScreenOn = Settings.isKeepScreenOn();
            SettingsController controller = settingsPage.settingsController;
            if (controller != null) {
                if (keepScreenOn) {
                    ((PlayerWindowHelper) controller).keepScreenOn(null);
                } else {
                    ((PlayerWindowHelper) controller).clearKeepScreenOn(null);
                }
            }
            // Redraws the cover and notifies the playlists with the reset values.
            if (settingsPage.settingsController != null) {
                ((PlayerWindowHelper) settingsPage.settingsController).refreshPlayer();
            }
            Toast.makeText(context, settingsPage.getString(R.string.pref_reset_to_defaults_done), Toast.LENGTH_SHORT).show();

            // Invalidates the player's cassette view so it redraws with the reset values.
            PlayerFragmentCallback fragmentCallback = AppUtils.getComponent(PlayerFragmentCallback.class);
            if (fragmentCallback != null) {
                View cassetteView = ((PlayerFragment) fragmentCallback).cassetteView;
                if (cassetteView != null) {
                    cassetteView.invalidate();
                }
            }

            // Runs last, after every stored value and every on-screen view has been reset.
            settingsPage.applyChanges();
        } catch (Exception ex2) {
            Logger.logError(PageSettings.logTag2, ex2);
            return;
        }
    }

    public final PageSettings settingsPage;
    /**
     * Context used only for the confirmation toast.
     */
    public final Context context;

    public ResetDefaultsClickListener(PageSettings settingsPage, Context context) {
        this.settingsPage = settingsPage;
        this.context = context;
    }
}
