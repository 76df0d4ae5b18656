package app.core.ui.playlist.manager;

import android.view.View;

/**
 * Holds the nested listener type of the music bar's playlist listeners.
 */
public interface PlaylistManager {
    /** Registered with the music bar's playlist listener list. */
    interface PlaylistListener {
        /** The user set the bar, the parent, to position (ms). */
        void seekTo(View parent, int position);
    }
}
