package app.ui.cassette2;

import app.prefs.UserPrefs;
import app.style.QualityLevel;
import app.util.Logger;
import app.core.util.types.ReelState;

// Tick task.
public class CassetteTickTask implements Runnable {

    // View reference
    public final CassetteViewBase view;

    /**
     * Constructor
     *
     * @param cassetteView Cassette view
     */
    public CassetteTickTask(CassetteViewBase cassetteView) {
        view = cassetteView;
    }

    /**
     * One animation frame. While the reels move, the loop re-posts itself every frameDelay ms; a
     * frameDelay of 0 re-posts with no delay.
     */
    @Override
    public void run() {
        try {
            // Suspend the tick regardless
            CassetteViewBase.setTickSuspended(view, true);

            // Do nothing if the machine is paused, or no reel movement
            if (view.isPaused() || (view.getReelState() == ReelState.Stop) ||
                    (UserPrefs.getAnimationQuality() == QualityLevel.Disable)) {
                // The flag stays set while the loop runs, so tick() cannot start a second loop;
                // clearing it on stop lets the next tick() run a frame directly.
                CassetteViewBase.setTickSuspended(view, false);
                return;
            }

            // Invalidate the view to force redraw
            view.invalidate();

            // Post next tick
            if (CassetteViewBase.getHandler(view) != null) {
                CassetteViewBase.getHandler(view).postDelayed(
                        CassetteViewBase.getTickRunnable(view), view.frameDelay);
            }
        } catch (Exception e) {
            Logger.logError("CassetteViewBase", e);
        }
    }
}
