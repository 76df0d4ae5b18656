/*
 * Handles the media receiver's prepare callback in two steps. It reloads the shared untitled-item
 * label from resources, then moves the registered player control to the Prepared state. Exceptions
 * are logged, not rethrown.
 */
package app.media.tasks;

import app.core.settings.PrefTitleIds;
import app.music.util.MediaUtils;
import app.player.control.PlayerControl;
import app.player.control.PlayerControlImpl;
import app.player.state.PlayerState;
import app.support.AppUtils;
import app.util.Logger;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.mediaservice.MediaIntentReceiver;

public class MediaReceiverCallback implements MediaIntentReceiver.PrepareListener {
    public final ShowcaseActivity activity;

    public MediaReceiverCallback(ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void prepareMedia() {
        try {
            // The static label is reloaded on every prepare, so it always matches the current
            // resources.
            MediaUtils.untitledName = this.activity.getApplicationContext().getResources().getString(PrefTitleIds.untitled_item);
            PlayerControl playerControl = AppUtils.getService(PlayerControl.class);
            // With no PlayerControl service registered, the state is left as it was. The cast
            // below assumes the registered service is a PlayerControlImpl; any other type throws,
            // and that is logged.
            if (playerControl == null) {
                return;
            }
            ((PlayerControlImpl) playerControl).setState(PlayerState.Prepared);
        } catch (Exception ex) {
            Logger.logError(ShowcaseActivity.TAG, ex);
        }
    }
}
