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

import a.b.d.b.a_2;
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
import app.player.service.PlayerController;
import com.player.media.source.LoadEvent;
import com.player.media.source.LoadListener;
import com.player.media.source.MediaSource;
import com.player.media.source.MediaSourceImpl;
import com.player.shared.tasks.TrackLoadTask;
import app.music.util.MediaUtils;

import java.util.ArrayList;

/**
 * Application singleton that starts the services and the first playlist load, listens to the media
 * source for load events, and registers itself as a component.
 */
public class App extends Application implements Disposable, LoadListener, LayoutListener {
    public static App instance;

    public PlaylistLoadTask loadTask;
    public LibraryService libraryService;
    public PlayerController playerController;
    public SleepTimer cacheManager;

    @Override
    public void onCreate() {
        try {
            Logger.timestamp();
            super.onCreate();
            // Must be set before initServices, because getAppContext() dereferences instance.
            instance = this;
            initServices();

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    @Override
    public void onTerminate() {
        dispose();
        super.onTerminate();
    }

    /**
     * Stores the first three library music tracks, ordered by title key, as the playlist. A null
     * cursor stores an empty list. The last-track prefs change only when at least one track was
     * found.
     */
    public void loadDefaultTracks() {
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // the sort order also limits the query to the first three tracks
        String sortString = MediaStore.Audio.Media.TITLE_KEY + " LIMIT " + String.valueOf(3);
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";

        TrackList trackList = new TrackList();
        Cursor c = contentResolver.query(uri, null, selection, null, sortString);

        if (c != null) {
            trackList.addFromCursor(c);
            c.close();
        }

        PlaylistStore.store(trackList, true);

        if (trackList.size() > 0) {
            SongInfo trackInfo = trackList.get(0);
            Prefs.setLastTrackPath(trackInfo.path);
            Prefs.setLastTrackId((long) trackInfo.audioId);
        }
    }

    @Override
    public void dispose() {
        // Steps run in order. The first exception stops the remaining ones and is only logged.
        try {
            MediaSource mediaSource = AppUtils.getComponent(MediaSource.class);
            if (mediaSource != null) {
                ArrayList<LoadListener> loadListeners = ((MediaSourceImpl) mediaSource).listeners.items;
                if (loadListeners != null) {
                    loadListeners.remove(this);
                }
            }

            if (playerController != null) {
                playerController.release();
            }

            if (libraryService != null) {
                libraryService.release();
            }

            if (cacheManager != null) {
                cacheManager.dispose();
            }

            j.b();

            // Cleared last, so getAppContext() fails from here on.
            instance = null;

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    public void registerListener() {
        MediaSource mediaSource = AppUtils.getComponent(MediaSource.class);
        if (mediaSource == null) {
            mediaSource = new MediaSourceImpl(getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            AppUtils.register(mediaSource);
        }
        ((MediaSourceImpl) mediaSource).listeners.add(this);
    }

    @Override
    public void onLoadEvent(LoadEvent event) {
        try {
            if (event == LoadEvent.Prepared)
                new TrackLoadTask(getContentResolver()).execute();
            else if (event == LoadEvent.Done)
                AppUtils.register(this);

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    @Override
    public void onPlaylistLoaded(TrackList trackList) {
        try {
            // The load has finished, so cancelLoading no longer has a task to cancel.
            loadTask = null;

            // A null or empty result falls back to the first three library tracks.
            if (trackList == null || trackList.size() == 0) {
                loadDefaultTracks();

            } else {
                getAppContext();
                // The tracks must be in place before the current track and position are restored
                // and listeners are notified.
                PlaylistStore.tracks = trackList;
                PlaylistStore.restoreCurrentTrack();
                PlaylistStore.restorePosition();
                PlaylistStore.notifyPlaylistChanged();
            }

            // Sent on both branches.
            MediaUtils.broadcast("PLAYLIST_LOADED");
            MediaUtils.refreshFragment(PlaylistFragment.class, false);

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public void cancelLoading() {
        try {
            // cancel(true) may interrupt the running task. The field is cleared even if the task
            // was already cancelled.
            if (loadTask != null && !loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = null;

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    public boolean hasStoragePermission() {
        // Below API 16, READ_EXTERNAL_STORAGE is not enforced, so it counts as granted.
        return (Build.VERSION.SDK_INT < 16 || a_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Without permission nothing loads and no listener is registered.
     */
    public void startMediaLoad() {
        try {
            if (hasStoragePermission()) {
                loadTask = new PlaylistLoadTask(getAppContext(), this);
                loadTask.execute();
                registerListener();
            }

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    /**
     * The services exist before the load starts. The app registers itself as a component only if
     * every earlier step succeeds.
     */
    public final void initServices() {
        try {
            playerController = new PlayerController();
            libraryService = new LibraryService();
            cacheManager = new SleepTimer();
            j.a(getAppContext());

            startMediaLoad();

            AppUtils.register(this);

        } catch (Exception ex) {
            Logger.logError("App", ex);
        }
    }

    public LibraryService getLibraryService() {
        return libraryService;
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    public SleepTimer getCacheManager() {
        return cacheManager;
    }
}
