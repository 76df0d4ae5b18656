package app.ui.cassette;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.music.util.MediaUtils;
import com.player.shared.services.MusicService;

// Refresh task
public class ShowcaseRefreshTask implements Runnable {

    /**
     * Constructor
     *
     * @param listener Dismiss listener that queued this task
     */
    public ShowcaseRefreshTask(EqDismissListener listener) {
    }

    @Override
    public void run() {
        // Notify the showcase activity, if any
        MusicService player = MediaUtils.getPlayerService();
        // The cast requires the player service object to be a ShowcaseActivity; with no service,
        // nothing happens.
        if (player != null) {
            ((ShowcaseActivity) player).hideKeyboard();
        }
    }

}
