/*
 * Adds a tape-style rewind mode and a string-command dispatcher to a base player service. Each
 * command in an intent is routed to a transport method (play, pause, stop, previous, next, seek,
 * rewind, reload), and each method checks the current PlayerState before it acts. The methods read
 * and change the inherited state, resumeState, volume, shuffle, focus and notifier fields. They
 * also use the static track, queue, history and player held in PlayerContext. Rewinding is a state
 * of its own, backed by a second static MediaPlayer that plays an asset sound; play, pause and
 * reload leave it by pausing that player and restoring resumeState. Track info and position go out
 * as MediaUtils broadcasts, and the last track and position are saved through Prefs.
 */
package com.syterel.compactcassetteplayer.MediaPlayer;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.session.PlaybackState;
import android.os.PowerManager;
import android.widget.Toast;

import app.prefs.UserPrefs;
import app.util.Logger;
import com.player.common.playlist.PlaylistStore;
import app.music.model.items.SongInfo;
import app.util.prefs.Prefs;
import app.music.util.MediaUtils;
import c.d.e.c.FocusState;
import app.player.state.PlayerState;
import c.d.e.d.BasePlayerService;
import c.d.e.d.PlayerContext;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.mod.R;

import java.util.ArrayList;

public class MediaPlayerService extends BasePlayerService {

    /**
     * MediaPlayer для проигрывания звука перемотки
     */
    public static MediaPlayer rewindPlayer = null;

    /**
     * Подготовка MediaPlayer для проигрывания звука перемотки
     */
    public void prepareRewindSound() {
        // The effect player is created only once. Later calls just seek it back to 0, so each
        // rewind() restarts the sound from its beginning. Because the field is static, the player
        // is shared by every instance of the service.
        if (rewindPlayer == null) {
            rewindPlayer = new MediaPlayer();
            // A partial wake lock keeps the CPU running while the effect plays with the screen
            // off.
            rewindPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            try {
                AssetFileDescriptor afd = getAssets().openFd("sounds/rewind_sound_fx_low.mp3");
                // An asset descriptor points into the packaged app file, so the start offset and
                // length must be passed along with the raw descriptor.
                rewindPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Closing the asset descriptor here is fine, because setDataSource has already
                // returned.
                afd.close();
                // prepare() runs synchronously and blocks until the local asset is ready to play.
                rewindPlayer.prepare();

            } catch (Exception e) {
                // Errors are only logged, not rethrown.
                Logger.logError("MediaPlayerService", e);
            }

        } else {
            rewindPlayer.seekTo(0);
        }
    }

    /**
     * Пауза MediaPlayer звука перемотки
     */
    public void pauseRewindSound() {
        // Does nothing when the effect player was never created.
        if (rewindPlayer != null) {
            rewindPlayer.pause();
        }
    }

    /**
     * Перемотка
     */
    public void rewind() {
        // Whatever is sounding, including a rewind already in progress, is stopped before the
        // rewind state is entered again.
        if (getState() == PlayerState.Playing || getState() == PlayerState.Rewinding) {
            stopCurrent();
        }

        // The sound is optional. With the preference off, the state still switches to Rewinding,
        // silently.
        if (UserPrefs.isRewindSoundFX()) {
            acquireResources();
            prepareRewindSound();
            // The effect plays at half the service volume on both channels. For example, a volume
            // of 0.8 gives 0.4.
            rewindPlayer.setVolume(volume * 0.5f, volume * 0.5f);
            rewindPlayer.start();
        }

        setState(PlayerState.Rewinding);
    }

    /**
     * Обработчик внутренних команд
     *
     * @param intent входящий интент
     * @param action действие для обработки
     */
    @Override
    public void handleAction(Intent intent, String action) {
        // A null action or an unknown action is ignored.
        if (action != null) {
            if (action.equals("REWIND")) {
                rewind();
            } else if (action.equals("GET_STATE")) {
                MediaUtils.sendServiceState(this, state);

                // Track info and position are sent only while a track is loaded (Playing or
                // Paused); in other states only the state itself is sent.
                if (state == PlayerState.Playing || state == PlayerState.Paused) {
                    if (PlayerContext.currentTrack != null) {
                        MediaUtils.sendTrackInfo(this, PlayerContext.currentTrack);
                        MediaUtils.sendTrackPosition(this, PlayerContext.player.getCurrentPosition());
                    }
                }
            } else if (action.equals("GET_SESSION_ID")) {
                sendSessionId();
            } else if (action.equals("GET_POSITION")) {
                if (state == PlayerState.Playing || state == PlayerState.Paused) {
                    MediaUtils.sendTrackPosition(this, PlayerContext.player.getCurrentPosition());
                }
            } else if (action.equals("SET_SHUFFLE")) {
                // A missing extra leaves shuffle off and continuous on. The widget broadcast makes
                // the toggles redraw.
                shuffle = intent.getBooleanExtra("KEY_SHUFFLE", false);
                MediaUtils.sendBroadcast(this, "broadcasting.INVALIDATE_WIDGET");
            } else if (action.equals("SET_CONTINUOUS")) {
                continuous = intent.getBooleanExtra("KEY_CONTINUOUS", true);
                MediaUtils.sendBroadcast(this, "broadcasting.INVALIDATE_WIDGET");
            } else if (action.equals("PLAYLIST_UPDATED")) {
                reloadPlaylist();
            } else if (action.equals("CHOOSE_TRACK")) {
                int index = intent.getIntExtra("KEY_TRACK_ORDER_ID", -1);
                long musicId = intent.getLongExtra("KEY_TRACK_MUSIC_ID", -1);

                // A missing index arrives as -1 and is ignored.
                if (index != -1) {
                    SongInfo track = findTrack(index);
                    // The playlist index and the music id must both match, so a stale index from
                    // an edited playlist cannot start the wrong song. The chosen track starts
                    // paused.
                    if (track != null && track.musicId == musicId) {
                        startTrack(track, PlayerState.Paused);
                    }
                }
            } else if (action.equals("SEEK_TO")) {
                // A missing position arrives as -1, and seek() turns it into 0.
                seek(intent.getIntExtra("KEY_TRACK_POSITION", -1));
            } else if (action.equals("PLAY")) {
                play();
            } else if (action.equals("TOGGLE_PLAYBACK")) {
                togglePlayback();
            } else if (action.equals("PAUSE")) {
                pause(false);
            } else if (action.equals("PAUSE_SILENT")) {
                pause(true);
            } else if (action.equals("STOP")) {
                stop(true);
            } else if (action.equals("PREV")) {
                previous();
            } else if (action.equals("NEXT")) {
                next();
            } else if (action.equals("SET_VOLUME")) {
                setVolume(intent.getFloatExtra("KEY_VOLUME", 1.0f));
            } else if (action.equals("SET_VOLUME_MUTE")) {
                setMuted(intent.getBooleanExtra("KEY_VOLUME_MUTE", false));
            } else if (action.equals("PAUSE_BECOMING_NOISY")) {
                autoPause();
            } else if (action.equals("HEADSET_PLUGGED")) {
                // Plugging in a headset resumes playback only from Paused; in any other state it
                // does nothing.
                if (state != PlayerState.Paused) {
                    return;
                }

                play();
            } else if (action.equals("EXIT")) {
                // Playback is fully stopped before the UI is told to exit.
                stop(true);
                MediaUtils.sendBroadcast(this, "broadcasting.FORCE_EXIT");
            } else if (action.equals("RESEND_NOTIFICATION")) {
                if (notifier != null && PlayerContext.currentTrack != null) {
                    notifier.show(this, state, PlayerContext.currentTrack);
                }
            } else if (action.equals("REQUEST_AUDIO_FOCUS")) {
                // Acts only when the service is Playing without focus; the silent pause followed
                // by play restarts playback through play().
                if (state != PlayerState.Playing || focus == FocusState.Focused) {
                    return;
                }

                pause(true);
                play();
            }
        }
    }

    /**
     * Предыдущий трек. Если текущий трек играет дольше 10 секунд, он начинается сначала
     */
    @Override
    public void previous() {
        // A rewind or a pending wait is ended first. What follows acts only if that leaves the
        // state Playing or Paused.
        if (state == PlayerState.Rewinding) {
            stopCurrent();
        }

        if (state == PlayerState.Waiting) {
            stopCurrent();
        }

        if (state == PlayerState.Playing || state == PlayerState.Paused) {
            // At 12.5 s the track restarts at 0, and the new position and state are broadcast. At
            // 8 s, skipToPrevious() moves to the prior track instead.
            if (PlayerContext.player.getCurrentPosition() > 10000) {
                PlayerContext.player.seekTo(0);
                MediaUtils.sendTrackPosition(this, PlayerContext.player.getCurrentPosition());
                MediaUtils.sendServiceState(this, state);
            } else {
                skipToPrevious();
            }
        }
    }

    /**
     * Следующий трек
     */
    @Override
    public void next() {
        if (state == PlayerState.Rewinding) {
            stopCurrent();
        }

        prepareNext();

        if (state == PlayerState.Waiting) {
            stopCurrent();
        }

        // NotAssigned is accepted too, so next() can start playback before any track was assigned.
        // The new track starts in the current state.
        if (state == PlayerState.Playing || state == PlayerState.Paused || state == PlayerState.NotAssigned) {
            int index = findNextIndex(getCurrentIndex());
            // An index of -1 means there is no next track, and nothing changes.
            if (index != -1) {
                PlayerContext.currentTrack = findTrack(index);
                if (PlayerContext.currentTrack != null) {
                    acquireResources();
                    startTrack(PlayerContext.currentTrack, state);
                }
            }
        }
    }

    /**
     * Перемотка на определённую позицию
     *
     * @param position позиция для перемотки
     */
    @Override
    public boolean seek(int position) {
        // Captured before any change so that the rewinding case is still recognised below.
        boolean rewinding = (state == PlayerState.Rewinding);
        if (position < 10000) {
            position = 0; // позиции в первые 10 секунд сводятся к началу композиции
        }

        // Waiting and Rewinding also accept a seek. Returns false in Stopped or NotAssigned.
        if (state == PlayerState.Playing || state == PlayerState.Paused || state == PlayerState.Waiting || rewinding) {
            PlayerContext.player.seekTo(position);
            // Reports the position the player actually reached, not the requested value.
            MediaUtils.sendTrackPosition(this, PlayerContext.player.getCurrentPosition());

            return true;
        }

        return false;
    }

    /**
     * Остановка воспроизведения
     *
     * @param full полная остановка
     */
    @Override
    public void stop(boolean full) {
        // A non-full stop acts only in Playing, Waiting or Paused. A full stop, or a rewind in
        // progress, forces the teardown.
        boolean stop = full || state == PlayerState.Rewinding;
        if (state == PlayerState.Playing || state == PlayerState.Waiting || state == PlayerState.Paused || stop) {

            if (state == PlayerState.Playing || state == PlayerState.Paused) {
                // The position is saved only while a track is loaded, so that it can be restored
                // later.
                Prefs.setLastPosition(PlayerContext.player.getCurrentPosition());
            }

            setState(PlayerState.Stopped);
            stopForeground(true);

            releasePlayer();

            // This clear call has no null check, unlike focusController below.
            notifier.clear(this);
            stopSelf();
            // Resetting to NotAssigned makes a later play() load the track through startTrack
            // instead of resuming.
            this.state = PlayerState.NotAssigned;
            if (focusController != null) {
                focusController.updatePlaybackState(PlaybackState.STATE_STOPPED);
                // Dropping the reference makes later calls skip playback-state updates.
                focusController = null;
            }
        }
    }

    @Override
    public void clearCaches() {
        try {
            // Errors while clearing are logged so that they cannot break the caller.
            App.instance.getPlayerControls().clear();
            App.instance.getLibraryService().clear();

        } catch (Exception e) {
            Logger.logError("MediaPlayerService", e);
        }
    }

    @Override
    public void reloadPlaylist() {
        try {
            // A rewind is ended by silencing the effect and restoring the state it interrupted, so
            // the checks below see that state.
            if (state == PlayerState.Rewinding) {
                pauseRewindSound();
                state = resumeState;
            }
        } catch (Exception e) {
            Logger.logError("MediaPlayerService", e);
        }

        if (state == PlayerState.Playing || state == PlayerState.Waiting) {
            stopCurrent();
        }

        // Runs only if the state at this point is Paused, Stopped or NotAssigned.
        if (state == PlayerState.Paused || state == PlayerState.Stopped || state == PlayerState.NotAssigned) {
            ArrayList<SongInfo> tracks = PlaylistStore.tracks;
            // The reloaded playlist always restarts at its first entry and plays it, even from
            // Paused. A null or empty playlist leaves the player idle.
            if (tracks != null && tracks.size() > 0) {
                SongInfo track = tracks.get(0);
                if (track != null) {
                    PlayerContext.currentTrack = track;
                    acquireResources();

                    startTrack(track, PlayerState.Playing);
                }
            }
        }
    }

    /**
     * Empty here, although play() calls it before starting a track.
     */
    @Override
    public void clearPending() {

    }

    @Override
    public void onDestroy() {
        // After the base teardown, the shared PlayerContext is cleared so that a later instance
        // starts with no queue, history or current track.
        super.onDestroy();
        try {
            setState(PlayerState.Stopped);
            stopForeground(true);

            releasePlayer();

            // Null checks allow for a teardown before these were ever created.
            if (PlayerContext.history != null) {
                PlayerContext.history.clear();
                PlayerContext.history = null;
            }

            if (PlayerContext.queue != null) {
                PlayerContext.queue.clear();
                PlayerContext.queue = null;
            }

            PlayerContext.currentTrack = null;

            session = null;
            timer = null;

        } catch (Exception e) {
            Logger.logError("MediaPlayerService", e);
        }
    }

    @Override
    public void autoPause() {
        // Shows a short message and halts audio only when sound is playing or pending. Paused and
        // Stopped are left untouched.
        if (getState() == PlayerState.Playing || getState() == PlayerState.Waiting || state == PlayerState.Rewinding) {
            Toast.makeText(getApplicationContext(), App.instance.getResources().getString(R.string.auto_pause_message), Toast.LENGTH_SHORT).show();
            stopCurrent();
        }
    }

    /**
     * Запуск или продолжение воспроизведения
     */
    @Override
    public void play() {
        // Rewinding and Waiting both resolve to resumeState, which then decides whether the
        // branches below restart or resume.
        if (state == PlayerState.Rewinding) {
            pauseRewindSound();
            state = resumeState;
        }

        if (state == PlayerState.Waiting) {
            state = resumeState;
        }

        // From Stopped or NotAssigned, the current track is loaded again and started.
        if (state == PlayerState.Stopped || state == PlayerState.NotAssigned) {
            acquireResources();
            clearPending();

            startTrack(PlayerContext.currentTrack, PlayerState.Playing);
        } else if (state == PlayerState.Paused) {
            acquireResources();
            clearPending();

            setState(PlayerState.Playing);
            notifier.show(this, state, PlayerContext.currentTrack);

            notifyPlaying();

            // Resuming from Paused reports playing first. Without a focus controller, the track is
            // reloaded through loadTrack.
            if (focusController != null) {
                focusController.updatePlaybackState(PlaybackState.STATE_PLAYING);
            } else {
                loadTrack(PlayerContext.currentTrack);
            }
        }
    }

    /**
     * Пауза воспроизведения
     */
    @Override
    public void pause(boolean silent) {
        // A rewind ends in Paused if it interrupted a pause, and otherwise in Stopped.
        if (state == PlayerState.Rewinding) {
            pauseRewindSound();
            if (resumeState == PlayerState.Paused) {
                setState(PlayerState.Paused);
            } else {
                setState(PlayerState.Stopped);
            }
        }

        // This is an else-if chain, so a rewind just resolved to Paused does not fall into the
        // Playing branch.
        if (state == PlayerState.Waiting) {
            if (resumeState == PlayerState.Paused) {
                setState(PlayerState.Paused);
            } else {
                setState(PlayerState.Stopped);
            }
        } else if (state == PlayerState.Playing) {
            Prefs.setLastPosition(PlayerContext.player.getCurrentPosition());

            // The silent flag is set only around setState, so it affects just this one state
            // change.
            this.silent = silent;
            setState(PlayerState.Paused);
            this.silent = false;

            PlayerContext.player.pause();
            notifier.show(this, state, PlayerContext.currentTrack);

            // Foreground status is dropped, but false keeps the notification visible.
            stopForeground(false);
            if (focusController != null) {
                focusController.updatePlaybackState(PlaybackState.STATE_PAUSED);
            }
        }
    }

    @Override
    public void trimCaches(int level) {
        try {
            // The trim level is passed unchanged to both caches; failures are only logged.
            App.instance.getPlayerControls().trim(level);
            App.instance.getLibraryService().trim(level);

        } catch (Exception e) {
            Logger.logError("MediaPlayerService", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        try {
            // A rewind or wait still running when the new track becomes ready is ended first.
            if (state == PlayerState.Rewinding) {
                stopCurrent();
            }
        } catch (Exception e) {
            Logger.logError("MediaPlayerService", e);
        }

        if (state == PlayerState.Waiting) {
            stopCurrent();
        }

        // In shuffle mode, the music id of each prepared track is appended to the history queue.
        if (PlayerContext.currentTrack != null && shuffle) {
            PlayerContext.history.offer(PlayerContext.currentTrack.musicId);
        }

        // A newly prepared track is always reported and saved at position 0, along with its id and
        // file path.
        MediaUtils.sendTrackInfo(this, PlayerContext.currentTrack);
        MediaUtils.sendTrackPosition(this, 0);

        Prefs.setLastTrackId(PlayerContext.currentTrack.musicId);
        Prefs.setLastTrackPath(PlayerContext.currentTrack.filePath);
        Prefs.setLastPosition(0);

        this.position = 0;

        setProgressListener(PlayerContext.listener);

        // Playing shows the notification and reports playing. Paused shows it but leaves
        // foreground mode. Any other state only refreshes the notification below.
        if (state == PlayerState.Playing) {
            notifier.show(this, this.state, PlayerContext.currentTrack);
            notifyPlaying();
            if (focusController != null) {
                focusController.updatePlaybackState(PlaybackState.STATE_PLAYING);
            }
        } else if (state == PlayerState.Paused) {
            notifier.show(this, this.state, PlayerContext.currentTrack);
            stopForeground(false);
        }
        updateNotification();
    }
}
