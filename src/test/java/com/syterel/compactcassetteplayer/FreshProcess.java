package com.syterel.compactcassetteplayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedList;

import com.player.common.playlist.PlaylistStore;
import com.player.media.events.PlayerEvents;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import core.media.engine.events.player.PlayerStateListener;
import core.media.engine.events.player.PositionListeners;
import core.media.engine.events.player.SongChangeListener;

import app.core.ActivityHolder;
import app.loader.PackageRegistry;
import app.music.model.lists.TrackList;
import app.player.service.BasePlayerController;
import app.player.service.Playback;
import app.player.service.listeners.PlayerStateListeners;
import app.player.service.listeners.UIChangeListeners;
import app.player.state.PlayerState;
import app.prefs.AutoPrefs;
import app.prefs.UserPrefs;
import app.util.prefs.ApiSupport;
import app.util.prefs.Prefs;
import app.util.settings.Settings;
import c.d.e.d.PlayerContext;

/**
 * The tests share one JVM, where the app's static caches outlive a test: this puts them back as a
 * new process of the app starts them (nothing loaded from the preferences, no packs known).
 */
public class FreshProcess {
    /** Starts the app anew and accepts the privacy policy, which it asks for a second after the start. */
    public static Device launch() throws Exception {
        reset();
        Device device = new Device().launch();
        // The dialog must be on this start's screen: a timer of an earlier test's activity may show one too.
        for (int i = 0; i < 100 && !onScreen(device, "button1"); i++) {
            Thread.sleep(50);
            device.perform("wait 10");
        }
        return device.perform("tap button1");
    }

    public static boolean onScreen(Device device, String id) {
        try {
            device.find(id);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }


    public static void reset() throws Exception {
        for (Class<?> cls : new Class<?>[]{UserPrefs.class, AutoPrefs.class, Settings.class, Prefs.class}) {
            for (Field f : cls.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class && f.getName().endsWith("Loaded"))
                    f.setBoolean(null, false);
            }
        }
        Prefs.pageRestored = false;
        ApiSupport.privacyAnswered = false;
        ApiSupport.privacyAccepted = false;
        Settings.themeStyle = -1;
        PackageRegistry.packages.clear();
        // Views and effects of an ended process hear no more sessions or quality changes.
        app.playback.session.SessionRegistry.listeners.removeIf(listener -> listener != App.instance.playerControls && listener != App.instance.libraryService);
        UserPrefs.animationListeners.listeners.clear();
        ActivityHolder.applyPresets(ActivityHolder.loadPresets());
    }

    /** Puts back the player's state, its listeners and the playlist as an earlier test of this process left them. */
    public static void resetPlayer() {
        PlayerContext.currentTrack = null;
        PlayerContext.player = null;
        PlayerContext.listener = null;
        PlayerContext.history = new LinkedList<Long>();
        PlayerContext.queue = new LinkedList<Integer>();
        Playback.state = PlayerState.NotAssigned;
        PlayerEvents.state = PlayerState.NotAssigned;
        BasePlayerController.pendingIntents.clear();
        MediaPlayerService.rewindPlayer = null;
        Settings.volumeLoaded = false;
        SongChangeListener.listeners.clear();
        PlayerStateListener.listeners.clear();
        PositionListeners.listeners.clear();
        PlayerStateListeners.listeners.clear();
        UIChangeListeners.listeners.clear();
        if (App.instance != null)
            app.playback.session.SessionRegistry.listeners.retainAll(Arrays.asList(App.instance.getPlayerControls(), App.instance.getLibraryService()));
        PlaylistStore.tracks = new TrackList();
        PlaylistStore.currentIndex = -1;
    }
}
