/*
 * Runnable that notifies PageVolume instances through MediaUtils, logging any exception instead of
 * letting it escape run.
 */
package app.support;

import app.music.util.MediaUtils;
import app.pages.PageVolume;
import app.util.Logger;

public final class VolumePageUpdater implements Runnable {
    @Override
    public void run() {
        try {
            MediaUtils.notifyInstances(PageVolume.class, true);
        } catch (Exception ex) {
            Logger.logError("VolumePageUpdater", "Exception was thrown on UI volume page update", ex);
        }
    }
}
