/*
 * Sends the "KEEP_ALIVE" command through the given activity's playback client each time it runs.
 * Any failure, including a null client, is logged under the activity's tag and does not escape the
 * runnable.
 */
package app.media.tasks;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.util.Logger;

public class KeepAliveTask implements Runnable {
    public final ShowcaseActivity activity;

    public KeepAliveTask(ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            ShowcaseActivity.getPlaybackClient(this.activity).sendCommand("KEEP_ALIVE");
        } catch (Exception ex) {
            Logger.logError(ShowcaseActivity.TAG, ex);
        }
    }
}
