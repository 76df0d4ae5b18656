package app.player.control;

import app.core.util.lifecycle.Listener;

/**
 * The player control service, found through AppUtils.getService.
 */
public interface PlayerControl extends Listener {
}
