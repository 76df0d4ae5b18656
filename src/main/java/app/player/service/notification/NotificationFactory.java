package app.player.service.notification;

import android.app.Notification;
import android.app.Service;

import app.music.model.items.SongInfo;
import app.player.state.PlayerState;

/**
 * Builds the player service's notification for a state and a track.
 */
public interface NotificationFactory {
    Notification.Builder buildNotification(Service service, PlayerState state, SongInfo songInfo);

    void dispose();
}
