/*
 * Application class that builds the process-wide services at startup and loads the saved playlist.
 * onCreate stores the single instance and runs initServices, which sets up the preference stores,
 * resets the AppUtils registries, registers the player and helper services, creates the player
 * controls, library service and sleep timer, then starts loading media when storage can be read.
 * onPlaylistLoaded installs a loaded list in PlaylistStore or falls back to the first few
 * MediaStore tracks, and MediaSource events start a track load or register the application.
 * dispose unregisters and releases what initServices created.
 */
package com.syterel.compactcassetteplayer;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import android.support.v4.content.ContextCompat;
import c.c.b.a.b.b.j;
import app.support.AppUtils;
import app.support.SleepTimer;
import app.ui.playlist.PlaylistFragment;
import app.tasks.PlaylistLoadTask;
import app.util.Logger;
import app.music.model.items.SongInfo;
import app.util.lifecycle.Disposable;
import app.music.model.lists.TrackList;
import com.player.common.playlist.PlaylistStore;
import app.util.prefs.Prefs;
import com.player.layouts.listeners.LayoutListener;
import app.player.effects.LibraryService;
import app.core.util.lifecycle.Listener;
import app.player.effects.PlayerControls;
import app.player.control.PlayerControlImpl;
import app.player.service.PlayerController;
import app.player.service.listeners.PlayerEventReceiver;
import app.prefs.AutoPrefs;
import app.prefs.UserPrefs;
import app.support.DialogThemeResolver;
import app.support.PreferencesProvider;
import app.support.WebLinker;
import app.util.prefs.ApiSupport;
import app.util.settings.Settings;
import app.settings.PlayerWindowHelper;
import com.player.media.events.PlayerEvents;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.player.media.source.LoadEvent;
import com.player.media.source.LoadListener;
import com.player.media.source.MediaSource;
import com.player.media.source.MediaSourceImpl;
import com.player.shared.tasks.TrackLoadTask;
import app.music.util.MediaUtils;

import java.util.ArrayList;

public class App extends Application implements Disposable, Listener, LoadListener, LayoutListener {
    /**
     * Set in onCreate and cleared in dispose; getAppContext depends on it.
     */
    public static App instance;

    /**
     * Null when no playlist load is pending; onPlaylistLoaded and cancelLoading clear it.
     */
    public PlaylistLoadTask loadTask;
    public LibraryService libraryService;
    public PlayerControls playerControls;
    public SleepTimer sleepTimer;

    @Override
    public void onCreate() {
        // Failures are logged so the application still starts.
        try {
            Logger.timestamp();
            super.onCreate();
            instance = this;
            initServices();

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this dispose runs only in
        // emulated processes.
        dispose();
        super.onTerminate();
    }

    /**
     * Queries music files sorted by title key, keeps the first three and stores them as the
     * playlist. Example: ten matches are trimmed from the end to three, and the first becomes the
     * last track. With no cursor or no match an empty list is stored and the last-track prefs are
     * untouched.
     */
    public void loadDefaultTracks() {
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A LIMIT in the sort order is refused from Android 11 on, so the list is cut to the
        // first three tracks after the query.
        String sortString = MediaStore.Audio.Media.TITLE_KEY;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";

        TrackList trackList = new TrackList();
        Cursor c = contentResolver.query(uri, null, selection, null, sortString);

        if (c != null) {
            trackList.loadFromCursor(c);
            c.close();
        }
        while (trackList.size() > 3)
            trackList.remove(trackList.size() - 1);

        PlaylistStore.store(trackList, true);

        if (trackList.size() > 0) {
            SongInfo trackInfo = trackList.get(0);
            Prefs.setLastTrackPath(trackInfo.filePath);
            Prefs.setLastTrackId(trackInfo.musicId);
        }
    }

    @Override
    public void dispose() {
        // One try covers every step, so a throw in an earlier release skips the later ones,
        // including clearing instance.
        try {
            MediaSource mediaSource = AppUtils.getService(MediaSource.class);
            if (mediaSource != null) {
                ArrayList<LoadListener> loadListeners = ((MediaSourceImpl) mediaSource).listeners.listeners;
                if (loadListeners != null) {
                    loadListeners.remove(this);
                }
            }

            if (playerControls != null) {
                playerControls.release();
            }

            if (libraryService != null) {
                libraryService.release();
            }

            if (sleepTimer != null) {
                sleepTimer.dispose();
            }

            j.b();

            instance = null;

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    /**
     * Reuses a registered MediaSource or creates one over external audio and registers it; the
     * cast requires the source to be a MediaSourceImpl.
     */
    public void registerListener() {
        MediaSource mediaSource = AppUtils.getService(MediaSource.class);
        if (mediaSource == null) {
            mediaSource = new MediaSourceImpl(getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            AppUtils.registerListener(mediaSource);
        }
        ((MediaSourceImpl) mediaSource).listeners.add(this);
    }

    @Override
    public void onLoadEvent(LoadEvent event) {
        // Prepared starts a TrackLoadTask, Done registers the application, and other events are
        // ignored.
        try {
            if (event == LoadEvent.Prepared)
                new TrackLoadTask(getContentResolver()).execute();
            else if (event == LoadEvent.Done)
                AppUtils.registerListener(this);

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    @Override
    public void onPlaylistLoaded(TrackList trackList) {
        try {
            loadTask = null;

            // A null or empty result falls back to the MediaStore defaults.
            if (trackList == null || trackList.size() == 0) {
                loadDefaultTracks();

            } else {
                getAppContext();
                // The list is installed before the current track and position are restored, and
                // listeners are notified last.
                PlaylistStore.tracks = trackList;
                PlaylistStore.restoreCurrentTrack();
                PlaylistStore.restorePosition();
                PlaylistStore.notifyPlaylistChanged();
            }

            // Announced in both branches, so playlist screens refresh after either the saved or
            // the default list.
            MediaUtils.announce("PLAYLIST_LOADED");
            MediaUtils.notifyInstances(PlaylistFragment.class, false);

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    public static Context getAppContext() {
        // Fails with a NullPointerException before onCreate or after dispose, while instance is
        // null.
        return instance.getApplicationContext();
    }

    public void cancelLoading() {
        try {
            // The field is cleared even when no task was running.
            if (loadTask != null && !loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = null;

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    public boolean hasStoragePermission() {
        // Below API 16 no check is made and access is assumed.
        return (Build.VERSION.SDK_INT < 16 || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public void startMediaLoad() {
        try {
            // Without permission nothing starts, so no playlist loads until this is called again.
            if (hasStoragePermission()) {
                loadTask = new PlaylistLoadTask(getAppContext(), this);
                loadTask.execute();
                registerListener();
            }

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    public final void initServices() {
        // Preference stores are set up first, and the AppUtils lists are created before any
        // registration; one try covers all steps, so a failure stops the rest.
        try {
            UserPrefs.init(this);
            AutoPrefs.init(this);
            Settings.init(this);
            Prefs.init(this);
            ApiSupport.init(this);

            AppUtils.weakActivities = new ArrayList<>();
            AppUtils.weakFragments = new ArrayList<>();
            AppUtils.listeners = new ArrayList<>();
            AppUtils.initVuMeters(this);
            AppUtils.createNotificationChannel(this);
            MediaUtils.loadUntitledName(this);

            // The services the screens look up with AppUtils.getService.
            AppUtils.registerListener(new PlayerController(this, MediaPlayerService.class));
            AppUtils.registerListener(new DialogThemeResolver());
            AppUtils.registerListener(new WebLinker());
            AppUtils.registerListener(new PreferencesProvider());
            AppUtils.registerListener(new PlayerWindowHelper());
            AppUtils.registerListener(new PlayerControlImpl());
            PlayerEvents.register(this);
            PlayerEventReceiver.register(this);

            playerControls = new PlayerControls();
            libraryService = new LibraryService();
            sleepTimer = new SleepTimer();
            j.a(getAppContext());

            startMediaLoad();

            // The application registers itself last, after the media load has started.
            AppUtils.registerListener(this);

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    public LibraryService getLibraryService() {
        return libraryService;
    }

    public PlayerControls getPlayerControls() {
        return playerControls;
    }

    public SleepTimer getSleepTimer() {
        return sleepTimer;
    }
}
