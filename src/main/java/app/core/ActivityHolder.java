package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.App;

import app.core.music.components.PlayerComponent;
import app.loader.ExternalPackage;
import app.loader.PackageRegistry;
import app.music.util.MediaUtils;
import app.player.fragment.FragmentPlayerMenuBase;
import app.player.service.PlayerController;
import app.showcase.CassettePlayHelper;
import app.style.QualityLevel;
import app.support.AppUtils;
import app.support.PresetCycler;
import app.support.PresetList;
import app.support.VolumePageUpdater;
import app.track.StandardCassettes;
import app.track.Track;
import app.util.Logger;
import app.util.enums.SleepTimerOption;
import app.util.settings.Settings;

/**
 * Static access to the main activity and to the app-wide state the screens share: the cassette
 * presets and their selector, messages, the sleep timer and the playback volume.
 */
public class ActivityHolder {
    public static final String TAG = "ActivityHolder";

    /**
     * All cassette presets; a preset's trackId is its index here.
     */
    public static PresetList cassettes = new PresetList();
    public static PresetCycler cassetteSelector = new PresetCycler();

    static {
        applyPresets(loadPresets());
    }
    /**
     * A track asked for before its package was known: package id and slot.
     */
    public static Pair pendingTrack;

    /**
     * The main activity, or null when it is not alive.
     */
    public static ShowcaseActivity getCurrent() {
        return AppUtils.getComponent(ShowcaseActivity.class);
    }

    /**
     * Plays an audio file the activity was opened with (a VIEW intent with data).
     */
    public static void dispatchIntent(Activity activity, Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
            CassettePlayHelper.play(activity, intent.getData());
    }

    public static void showMessage(int resId, int duration) {
        showMessage(App.getAppContext().getString(resId), duration);
    }

    public static void showMessage(final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(App.getAppContext(), message, duration).show();
                } catch (Exception ex) {
                    Logger.logError(TAG, ex);
                }
            }
        });
    }

    /**
     * Shows the new sleep timer state in the player's menu.
     */
    public static void applySleepTimer(SleepTimerOption option) {
        PlayerComponent player = AppUtils.getComponent(PlayerComponent.class);
        if (player instanceof FragmentPlayerMenuBase)
            ((FragmentPlayerMenuBase) player).updateMenu();
    }

    public static long toTimerInMilliSeconds(SleepTimerOption option) {
        switch (option) {
            case Minutes15:
                return 15 * 60 * 1000L;
            case Minutes30:
                return 30 * 60 * 1000L;
            case Minutes45:
                return 45 * 60 * 1000L;
            case Hour1:
                return 60 * 60 * 1000L;
            case Hours2:
                return 2 * 60 * 60 * 1000L;
            default:
                return 0;
        }
    }

    /**
     * Tape animation frames per second; 0 stops the animation.
     */
    public static float speedFor(QualityLevel quality) {
        switch (quality) {
            case Low:
                return 10;
            case Mid:
                return 20;
            case High:
                return 30;
            case UltraHigh:
                return 60;
            default:
                return 0;
        }
    }

    /**
     * Sets the playback volume: stored in the settings, sent to the player service, and shown on
     * the volume page. May run on any thread.
     */
    public static void setVolume(float volume) {
        Settings.setVolume(volume);
        PlayerController player = AppUtils.getService(PlayerController.class);
        if (player != null)
            player.setVolume(MediaUtils.exponentialScale(volume));
        new Handler(Looper.getMainLooper()).post(new VolumePageUpdater());
    }

    /**
     * Builds the preset list from the standard cassettes and those of the installed packages; each
     * preset's trackId becomes its index.
     */
    public static PresetList loadPresets() {
        PresetList presets = StandardCassettes.load();
        for (ExternalPackage pack : PackageRegistry.packages)
            if (pack.tracks != null)
                for (Track track : pack.tracks) {
                    // the pack's own track carries its preset number too, for the pickers
                    track.trackId = presets.size();
                    presets.add(track.clone());
                }
        return presets;
    }

    /**
     * Makes the given presets the current ones, for the lists and the selector.
     */
    public static void applyPresets(PresetList presets) {
        cassettes = presets;
        cassetteSelector.setPresets(presets);
    }
}
