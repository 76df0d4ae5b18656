/*
 * Keeps a single static receiver on the application's LocalBroadcastManager and dispatches each
 * player broadcast by its short action name, which ActionUtils.parseAction derives from the full
 * action. State goes to the engine's PlayerStateListener list and then to PlayerStateListeners,
 * track info goes to SongChangeListener, position goes to PositionListeners, and the session id
 * goes to SessionRegistry. If a listener in the first three lists throws, the exception is logged
 * and dispatch of that broadcast ends.
 */
package app.player.service.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import app.core.player.actions.ActionUtils;
import app.music.model.items.SongInfo;
import app.player.state.PlayerState;
import app.playback.session.SessionRegistry;
import app.util.Logger;
import core.media.engine.events.player.PlayerStateListener;
import core.media.engine.events.player.PositionListener;
import core.media.engine.events.player.PositionListeners;
import core.media.engine.events.player.SongChangeListener;

import java.util.ArrayList;

/**
 * Hands the player service's local broadcasts (state, track, position, session id) to the
 * listener lists of the screens and helpers. Registered once for the app.
 */
public class PlayerEventReceiver extends BroadcastReceiver {
    public static final String TAG = "PlayerEventReceiver";

    public static PlayerEventReceiver receiver;

    public static void register(Context context) {
        // A second register keeps the existing receiver, so listeners are not told of each
        // broadcast twice.
        if (receiver != null) {
            return;
        }
        receiver = new PlayerEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionUtils.fullAction("broadcasting.SERVICE_STATE"));
        filter.addAction(ActionUtils.fullAction("broadcasting.TRACK_INFO"));
        filter.addAction(ActionUtils.fullAction("broadcasting.TRACK_POSITION"));
        filter.addAction(ActionUtils.fullAction("broadcasting.SESSION_ID"));
        // The application context keeps the registration from holding an activity, and unregister
        // reaches the same manager the same way.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
    }

    public static void unregister(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
            // Cleared so that a later register builds and registers a fresh receiver.
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = ActionUtils.parseAction(intent.getAction());
            if ("broadcasting.SERVICE_STATE".equals(action)) {
                // A missing extra skips both lists, while an extra of another type throws
                // ClassCastException, which is logged.
                PlayerState state = (PlayerState) intent.getSerializableExtra("KEY_SERVICE_STATE");
                if (state != null) {
                    // Copies, because a listener may remove itself while it is told.
                    for (PlayerStateListener listener : new ArrayList<>(PlayerStateListener.listeners)) {
                        listener.onPlayerStateChanged(state);
                    }
                    PlayerStateListeners.notifyStateChanged(state);
                }
            } else if ("broadcasting.TRACK_INFO".equals(action)) {
                // A missing extra gives null, which is still passed to every listener.
                SongInfo song = intent.getParcelableExtra("KEY_TRACK_INFO");
                for (SongChangeListener listener : new ArrayList<>(SongChangeListener.listeners)) {
                    listener.onSongChanged(song);
                }
            } else if ("broadcasting.TRACK_POSITION".equals(action)) {
                int position = intent.getIntExtra("KEY_TRACK_POSITION", 0);
                for (PositionListener listener : new ArrayList<>(PositionListeners.listeners)) {
                    listener.setPosition(position);
                }
            } else if ("broadcasting.SESSION_ID".equals(action)) {
                // A missing extra sends 0, not -1, which is the registry's value for no session
                // yet.
                SessionRegistry.sendSessionId(intent.getIntExtra("KEY_SESSION_ID", 0));
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
