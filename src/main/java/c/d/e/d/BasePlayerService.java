/*
 * Runs the music player as an Android service that takes command intents, loads tracks into the
 * shared MediaPlayer and moves through the playlist. onStartCommand parses each intent's action,
 * handles PLAYLIST_LOADED itself and passes every other action to the subclass's handleAction. A
 * track is played through startTrack, then loadTrack and prepareAsync; the prepared listener
 * applies any saved start position before the service's onPrepared runs, and onCompletion picks
 * the following track with findNextIndex. State is shared through static fields of PlayerContext
 * (player, currentTrack, history, queue, listener) and PlaylistStore (tracks, currentIndex,
 * position). acquireResources is meant to run before a track starts, so the player, audio focus
 * and media session exist.
 */
package c.d.e.d;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import app.core.player.actions.ActionUtils;
import app.music.model.items.SongInfo;
import app.music.util.MediaUtils;
import app.player.service.Playback;
import app.player.state.PlayerState;
import app.player.ui.notification.media.MediaNotificationFactory;
import app.support.AppUtils;
import app.util.Logger;
import app.util.settings.Settings;
import c.d.e.c.FocusState;

import com.player.common.playlist.PlaylistStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * Base of the player service. It turns command intents into handleAction calls, keeps the state,
 * the MediaPlayer, audio focus, the media session and the notification, and picks the tracks of
 * the playlist (PlaylistStore.tracks).
 */
public abstract class BasePlayerService extends app.music.playback.context.PlayerContext
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {
    /**
     * Used both as the log tag and as the media session's tag.
     */
    public static final String TAG = "BasePlayerService";

    /**
     * Change it through setState, which also copies it to Playback.state and broadcasts it.
     */
    public PlayerState state = PlayerState.NotAssigned;
    // the state to go back to after Rewinding or Waiting
    public PlayerState resumeState = PlayerState.NotAssigned;
    /**
     * Written by acquireResources, abandonFocus and onAudioFocusChange; applyVolume reads it to
     * lower the volume while Ducked.
     */
    public FocusState focus = FocusState.NoFocus;

    public boolean shuffle;
    // at the end of the playlist, start again from the first track
    public boolean continuous = true;
    // while set, a state change is not broadcast
    public boolean silent;
    public boolean muted;
    /**
     * Set once a play-twice track has been replayed in onCompletion; prepareNext clears it for the
     * next track.
     */
    public boolean playedTwice;
    public float volume = 1.0f;
    /**
     * The last playback position in milliseconds that the ticker read.
     */
    public int position;
    // where resumeTrack starts when it is prepared, in milliseconds
    public int startPosition;
    /**
     * Read and cleared by the prepared listener, so the start position only applies to the track
     * being resumed.
     */
    public SongInfo resumeTrack;

    public PlayerNotifier notifier;
    public FocusController focusController;
    public MediaSession session;
    // runs the progress ticker
    public Handler timer;
    public Runnable ticker;

    /**
     * Receives each parsed action except PLAYLIST_LOADED, including the PAUSE_SILENT form of
     * PAUSE.
     */
    public abstract void handleAction(Intent intent, String action);

    public abstract void play();

    public abstract void pause(boolean silent);

    public abstract void stop(boolean full);

    public abstract void next();

    public abstract void previous();

    public abstract boolean seek(int position);

    public abstract void autoPause();

    public abstract void reloadPlaylist();

    public abstract void clearPending();

    /**
     * An empty hook, called from onLowMemory.
     */
    public void clearCaches() {
    }

    /**
     * An empty hook, called from onTrimMemory with the level it received.
     */
    public void trimCaches(int level) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // With no binder, clients can only start this service and send it intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A failure here is only logged, so the service is still created, possibly without a
        // notifier or timer.
        try {
            AppUtils.createNotificationChannel(this);
            notifier = new PlayerNotifier(new MediaNotificationFactory());
            timer = new Handler();
            // shuffle and repeat as the user set them
            shuffle = Settings.isShuffle();
            continuous = Settings.isRepeat();
            // the volume and mute as the user left them, in the player's scale
            volume = MediaUtils.exponentialScale(Settings.getVolume());
            muted = Settings.isMuted();
            // The history and queue are static, so they are created only when missing and survive
            // a new service instance.
            if (PlayerContext.history == null) {
                PlayerContext.history = new LinkedList<>();
            }
            if (PlayerContext.queue == null) {
                PlayerContext.queue = new LinkedList<>();
            }
            // A service started again after a stop takes up the playlist where it was left.
            onPlaylistLoaded();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A service started with startForegroundService must call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The notification is built from the current state and track before any action
                // runs.
                startForeground(PlayerNotifier.NOTIFICATION_ID, notifier.build(this, state, PlayerContext.currentTrack));
            }

            // A null intent gives a null action, and then nothing is handled.
            String action = intent != null ? ActionUtils.parseAction(intent.getAction()) : null;
            // A PAUSE with KEY_DO_NOT_NOTIFY set is passed on as PAUSE_SILENT.
            if ("PAUSE".equals(action) && intent.getBooleanExtra("KEY_DO_NOT_NOTIFY", false)) {
                action = "PAUSE_SILENT";
            }

            if ("PLAYLIST_LOADED".equals(action)) {
                onPlaylistLoaded();
            } else if (action != null) {
                handleAction(intent, action);
            }

            // Unless the action left the player Playing, the service leaves the foreground; the
            // notification is removed only in NotAssigned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && state != PlayerState.Playing) {
                stopForeground(state == PlayerState.NotAssigned);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // The ticker is stopped first so no scheduled tick runs against a released session or
            // notifier.
            stopTicker();
            abandonFocus();
            if (session != null) {
                session.release();
            }
            if (notifier != null) {
                notifier.dispose();
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        trimCaches(level);
    }

    /**
     * The playlist was loaded: without a current track, the one last played (or the first) becomes
     * current, starting at the position it was left at.
     */
    public void onPlaylistLoaded() {
        // This only runs while no track is current. Example: currentIndex 3 makes track 3 current
        // and sets resumeTrack with the saved position. currentIndex -1 makes track 0 current, but
        // because 0 differs from -1 no position is restored.
        if (PlayerContext.currentTrack == null) {
            PlaylistStore.restoreCurrentTrack();
            PlaylistStore.restorePosition();
            int index = PlaylistStore.currentIndex >= 0 ? PlaylistStore.currentIndex : 0;
            PlayerContext.currentTrack = findTrack(index);
            if (PlayerContext.currentTrack != null && index == PlaylistStore.currentIndex) {
                resumeTrack = PlayerContext.currentTrack;
                startPosition = PlaylistStore.position;
            }
        }
    }

    public PlayerState getState() {
        return state;
    }

    /**
     * Example: going from Playing to Waiting stores Playing in resumeState, and a later change
     * from Waiting to Rewinding keeps that stored Playing.
     */
    public void setState(PlayerState newState) {
        // Rewinding and Waiting remember the state they interrupt.
        if ((newState == PlayerState.Rewinding || newState == PlayerState.Waiting)
                && state != PlayerState.Rewinding && state != PlayerState.Waiting) {
            resumeState = state;
        }
        state = newState;
        Playback.state = newState;
        // While silent is set, only the fields change and no state broadcast is sent.
        if (!silent) {
            MediaUtils.sendServiceState(this, newState);
        }
    }

    /**
     * Ends what is going on: Rewinding and Waiting go back to the state they interrupted, and a
     * playing track is paused.
     */
    public void stopCurrent() {
        // Both Rewinding and Waiting return to the saved resumeState without touching the player.
        if (state == PlayerState.Rewinding || state == PlayerState.Waiting) {
            setState(resumeState);
        } else if (state == PlayerState.Playing) {
            try {
                if (PlayerContext.player != null) {
                    PlayerContext.player.pause();
                }
            } catch (Exception ex) {
                Logger.logError(TAG, ex);
            }
            stopTicker();
            setState(PlayerState.Paused);
            if (notifier != null) {
                notifier.show(this, state, PlayerContext.currentTrack);
            }
            // Passing false keeps the paused notification on screen after the service leaves the
            // foreground.
            stopForeground(false);
            if (focusController != null) {
                focusController.updatePlaybackState(PlaybackState.STATE_PAUSED);
            }
        }
    }

    /**
     * The MediaPlayer, audio focus and the media session, made when missing.
     */
    public void acquireResources() {
        try {
            if (PlayerContext.player == null) {
                createPlayer();
            }
            // Focus is requested again when it is NoFocus or Ducked. If the request is refused,
            // focus keeps its value and the rest still runs.
            if (focus != FocusState.Focused) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    focus = FocusState.Focused;
                }
            }
            if (session == null) {
                // The session is made active as soon as it is created, and focusController wraps
                // it.
                session = new MediaSession(this, TAG);
                session.setActive(true);
            }
            if (focusController == null) {
                focusController = new FocusController(session);
            }
            // The volume is applied last so a player created above gets the current mute, duck and
            // volume values.
            applyVolume();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Wraps the prepared callback so the resume position is applied first, then sends the new
     * player's audio session id.
     */
    public void createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The start position is applied before the service is told of the prepared track.
                if (startPosition > 0 && PlayerContext.currentTrack == resumeTrack) {
                    mediaPlayer.seekTo(startPosition);
                }
                startPosition = 0;
                resumeTrack = null;
                BasePlayerService.this.onPrepared(mediaPlayer);
            }
        });
        player.setOnCompletionListener(this);
        PlayerContext.player = player;
        // The player is stored before this call, so sendSessionId broadcasts instead of creating
        // another player.
        sendSessionId();
    }

    public void releasePlayer() {
        stopTicker();
        if (PlayerContext.player != null) {
            try {
                PlayerContext.player.release();
            } catch (Exception ex) {
                Logger.logError(TAG, ex);
            }
            PlayerContext.player = null;
        }
        abandonFocus();
    }

    public void abandonFocus() {
        if (focus != FocusState.NoFocus) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(this);
            focus = FocusState.NoFocus;
        }
    }

    /**
     * Starts the prepared or paused track and keeps the service in the foreground while it plays.
     */
    public void notifyPlaying() {
        try {
            applyVolume();
            PlayerContext.player.start();
            if (notifier.notification != null) {
                startForeground(PlayerNotifier.NOTIFICATION_ID, notifier.notification);
            }
            startTicker();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public void updateNotification() {
        if (notifier != null) {
            notifier.show(this, state, PlayerContext.currentTrack);
        }
    }

    public void sendSessionId() {
        // With no player, createPlayer makes one and calls this method back, so exactly one
        // broadcast is sent.
        if (PlayerContext.player == null) {
            createPlayer();
            return;
        }
        Intent intent = MediaUtils.newIntent("broadcasting.SESSION_ID");
        intent.putExtra("KEY_SESSION_ID", PlayerContext.player.getAudioSessionId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Loads track and starts it in targetState once it is prepared (the service waits meanwhile).
     */
    public void startTrack(SongInfo track, PlayerState targetState) {
        // A null track does nothing: the current track and the state stay as they were.
        if (track == null) {
            return;
        }
        PlayerContext.currentTrack = track;
        // setState(Waiting) first records the previous state in resumeState, and the next line
        // then overwrites it with targetState. In the reverse order, setState would replace
        // targetState whenever the previous state was not Rewinding or Waiting.
        setState(PlayerState.Waiting);
        resumeState = targetState;
        loadTrack(track);
    }

    public void loadTrack(SongInfo track) {
        if (track == null) {
            return;
        }
        try {
            if (PlayerContext.player == null) {
                createPlayer();
            }
            MediaPlayer player = PlayerContext.player;
            stopTicker();
            // The reset returns the player to idle so a new data source can be set; the stream
            // type is set again after the reset.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(getApplicationContext(), track.getUri());
            // The prepared listener from createPlayer runs when preparation finishes.
            player.prepareAsync();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public SongInfo findTrack(int index) {
        ArrayList<SongInfo> tracks = PlaylistStore.tracks;
        // Returns null for a missing playlist or any index outside 0 to size - 1, including -1.
        if (tracks == null || index < 0 || index >= tracks.size()) {
            return null;
        }
        return tracks.get(index);
    }

    public int getCurrentIndex() {
        ArrayList<SongInfo> tracks = PlaylistStore.tracks;
        SongInfo current = PlayerContext.currentTrack;
        if (tracks == null || current == null) {
            return -1;
        }
        // indexOf matches with equals. When that fails, the first track that isSameSong reports as
        // the same song is used instead.
        int index = tracks.indexOf(current);
        if (index == -1) {
            for (int i = 0; i < tracks.size(); i++) {
                if (current.isSameSong(tracks.get(i))) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * The index after current: a random track not yet played while shuffling, otherwise the
     * following one. At the end -1, or the start again when continuous.
     */
    public int findNextIndex(int current) {
        // Example with shuffle on and 4 tracks: current is 1, and history holds the musicIds of
        // tracks 0 and 2, so left is [3] and the result is 3. When left is empty, the result is -1
        // unless continuous, in which case the history is cleared and any track but the current
        // one can be picked. Shuffle needs at least 2 tracks; otherwise the order is sequential.
        // Example without shuffle: 5 tracks with current 4 gives 0 when continuous and -1
        // otherwise, and current -1 gives 0.
        ArrayList<SongInfo> tracks = PlaylistStore.tracks;
        if (tracks == null || tracks.isEmpty()) {
            return -1;
        }
        int count = tracks.size();
        if (shuffle && count > 1) {
            ArrayList<Integer> left = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (i != current && !PlayerContext.history.contains(tracks.get(i).musicId)) {
                    left.add(i);
                }
            }
            if (left.isEmpty()) {
                if (!continuous) {
                    return -1;
                }
                PlayerContext.history.clear();
                for (int i = 0; i < count; i++) {
                    if (i != current) {
                        left.add(i);
                    }
                }
            }
            return left.get(new Random().nextInt(left.size()));
        }
        int next = current + 1;
        if (next >= count) {
            return continuous ? 0 : -1;
        }
        return next;
    }

    /**
     * A new track is chosen: a play-twice track plays twice again.
     */
    public void prepareNext() {
        playedTwice = false;
    }

    /**
     * Goes to the previous track, in the current state.
     */
    public void skipToPrevious() {
        ArrayList<SongInfo> tracks = PlaylistStore.tracks;
        if (tracks == null || tracks.isEmpty()) {
            return;
        }
        // Example: with 5 tracks, current 0, or no current (which gives -2 here), goes to track 4
        // when continuous and to track 0 otherwise.
        int index = getCurrentIndex() - 1;
        if (index < 0) {
            index = continuous ? tracks.size() - 1 : 0;
        }
        SongInfo track = findTrack(index);
        if (track != null) {
            prepareNext();
            PlayerContext.currentTrack = track;
            acquireResources();
            // The current state is passed as the target, so a paused player stays paused on the
            // new track.
            startTrack(track, state);
        }
    }

    public void togglePlayback() {
        if (state == PlayerState.Playing) {
            pause(false);
        } else {
            play();
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public void applyVolume() {
        try {
            if (PlayerContext.player != null) {
                // Example: volume 0.5 while Ducked gives 0.1 on both channels. Muted always gives
                // 0.
                float value = muted ? 0f : (focus == FocusState.Ducked ? volume * 0.2f : volume);
                PlayerContext.player.setVolume(value, value);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public void setProgressListener(PlayerContext.ProgressListener listener) {
        PlayerContext.listener = listener;
    }

    public void startTicker() {
        if (timer == null) {
            return;
        }
        // Any earlier ticker is removed first, so only one ticker runs at a time.
        stopTicker();
        ticker = new Runnable() {
            @Override
            public void run() {
                try {
                    if (state == PlayerState.Playing && PlayerContext.player != null) {
                        position = PlayerContext.player.getCurrentPosition();
                        if (PlayerContext.listener != null) {
                            PlayerContext.listener.onProgress(position);
                        }
                        // The ticker only posts itself again while Playing, so it stops by itself
                        // once the state changes.
                        timer.postDelayed(this, 1000);
                    }
                } catch (Exception ex) {
                    Logger.logError(TAG, ex);
                }
            }
        };
        timer.postDelayed(ticker, 1000);
    }

    public void stopTicker() {
        if (timer != null && ticker != null) {
            timer.removeCallbacks(ticker);
        }
        ticker = null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            SongInfo track = PlayerContext.currentTrack;
            // A play-twice track is replayed from 0 one time; playedTwice stops a third play.
            if (track != null && track.playTwice && !playedTwice) {
                playedTwice = true;
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                return;
            }
            prepareNext();
            // The next index is found from the track's position in the playlist, which may be -1,
            // so findNextIndex then starts from the first track.
            int index = findNextIndex(getCurrentIndex());
            SongInfo nextTrack = findTrack(index);
            if (nextTrack != null) {
                PlayerContext.currentTrack = nextTrack;
                startTrack(nextTrack, PlayerState.Playing);
            } else {
                // The end of the playlist: the tape stops.
                stopTicker();
                setState(PlayerState.Stopped);
                updateNotification();
                stopForeground(false);
                if (focusController != null) {
                    focusController.updatePlaybackState(PlaybackState.STATE_STOPPED);
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                focus = FocusState.Focused;
                applyVolume();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                focus = FocusState.Ducked;
                applyVolume();
            } else {
                // Every other change, such as a full or brief loss, sets NoFocus and pauses a
                // playing track; the focus is not abandoned here.
                focus = FocusState.NoFocus;
                if (state == PlayerState.Playing) {
                    pause(false);
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
