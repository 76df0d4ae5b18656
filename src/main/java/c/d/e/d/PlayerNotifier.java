/*
 * Builds the service notification through the factory, posts it under one fixed id and cancels it
 * by that id. The last posted notification stays in a field, which clear and dispose reset to
 * null. Posting and cancelling log failures instead of throwing.
 */
package c.d.e.d;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import app.music.model.items.SongInfo;
import app.player.service.notification.NotificationFactory;
import app.player.state.PlayerState;
import app.util.Logger;

/**
 * Posts and removes the player service's notification, built by its factory.
 */
public class PlayerNotifier {
    public static final String TAG = "PlayerNotifier";
    /**
     * Every post uses this id, so each show replaces the previous notification and clear removes
     * it.
     */
    public static final int NOTIFICATION_ID = 1;

    public NotificationFactory factory;
    // the notification posted last, null when none is shown
    public Notification notification;

    public PlayerNotifier(NotificationFactory factory) {
        this.factory = factory;
    }

    public Notification build(Service service, PlayerState state, SongInfo songInfo) {
        return factory.buildNotification(service, state, songInfo).build();
    }

    public void show(Service service, PlayerState state, SongInfo songInfo) {
        try {
            // The field is assigned before notify, so if notify throws, the field still holds the
            // built notification.
            notification = build(service, state, songInfo);
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public void clear(Service service) {
        try {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTIFICATION_ID);
            notification = null;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public void dispose() {
        factory.dispose();
        notification = null;
    }
}
