/*
 * Caches the latest player state from the service's local broadcasts in a static field, and passes
 * a force-exit broadcast on to the registered listeners. register and unregister manage one static
 * receiver instance, so calling register again while it exists does nothing. The state stays
 * NotAssigned until the first SERVICE_STATE broadcast with a state extra arrives.
 */
package com.player.media.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import app.core.player.actions.ActionUtils;
import app.player.state.PlayerState;
import app.util.Logger;
import app.util.listeners.ListenerList;

import java.util.ArrayList;

/**
 * Keeps the last player state the service reported, and tells its listeners when the service asks
 * the app to exit. Registered once for the service's local broadcasts.
 */
public class PlayerEvents extends BroadcastReceiver {
    public static final String TAG = "PlayerEvents";

    public static PlayerState state = PlayerState.NotAssigned;
    public static ListenerList<Listener> listeners = new ListenerList<>();
    public static PlayerEvents receiver;

    public static void register(Context context) {
        // Without this guard, a second receiver with the same filter would be registered and each
        // broadcast would be handled twice.
        if (receiver != null)
            return;
        receiver = new PlayerEvents();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionUtils.fullAction("broadcasting.SERVICE_STATE"));
        filter.addAction(ActionUtils.fullAction("broadcasting.FORCE_EXIT"));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregister(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            // Clearing the field lets a later register call create and register a new receiver.
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = ActionUtils.parseAction(intent.getAction());
            if ("broadcasting.SERVICE_STATE".equals(action)) {
                PlayerState newState = (PlayerState) intent.getSerializableExtra("KEY_SERVICE_STATE");
                // A missing extra leaves the previous state in place rather than clearing it.
                if (newState != null)
                    state = newState;
            } else if ("broadcasting.FORCE_EXIT".equals(action)) {
                // A copy, because an exiting listener may remove itself.
                for (Listener listener : new ArrayList<>(listeners.listeners))
                    listener.exitApplication();
            }
        } catch (Exception ex) {
            // An extra of the wrong type throws ClassCastException, which is logged, and the
            // broadcast is dropped.
            Logger.logError(TAG, ex);
        }
    }

    /**
     * A screen that closes when the service exits.
     */
    public interface Listener {
        void exitApplication();
    }
}
