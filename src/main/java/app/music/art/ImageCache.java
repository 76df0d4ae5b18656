/*
 * Keeps a static SparseArray from widget id to player receiver, so callers can use isRegistered to
 * check before calling register. register does not check for an existing entry itself. A second
 * call for the same id registers the new receiver as well and replaces the stored one.
 */
package app.music.art;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import app.core.player.actions.ActionUtils;
import app.util.Logger;

/**
 * Keeps one player broadcast receiver per widget id, registered on the local broadcast manager
 * the player service sends on.
 */
public class ImageCache {
    public static final String TAG = "ImageCache";

    /**
     * Static, so it is shared by every caller in the process.
     */
    public static SparseArray<BroadcastReceiver> receivers = new SparseArray<>();

    public static boolean isRegistered(int widgetId) {
        return receivers.get(widgetId) != null;
    }

    public static void register(Context context, int widgetId, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            // Registered for three player actions, each built by fullAction.
            filter.addAction(ActionUtils.fullAction("broadcasting.SERVICE_STATE"));
            filter.addAction(ActionUtils.fullAction("broadcasting.TRACK_INFO"));
            filter.addAction(ActionUtils.fullAction("broadcasting.INVALIDATE_WIDGET"));

            // The application context ties the registration to the process rather than to the
            // caller's context.
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .registerReceiver(receiver, filter);

            // The receiver is stored only after registration succeeds; on a failure it is logged
            // and isRegistered stays false.
            receivers.put(widgetId, receiver);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
