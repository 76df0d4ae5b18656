package app.music.playback.context;

import android.app.Service;

/**
 * The player service as the Context its broadcasts are sent from (see the MediaUtils.send*
 * shortcuts).
 */
public abstract class PlayerContext extends Service {
}
