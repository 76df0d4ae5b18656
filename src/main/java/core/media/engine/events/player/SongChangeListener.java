package core.media.engine.events.player;

import java.util.ArrayList;

import app.music.model.items.SongInfo;

/**
 * Told when the player service reports the song it now plays.
 */
public interface SongChangeListener
{
    ArrayList<SongChangeListener> listeners = new ArrayList<>();

    void onSongChanged(SongInfo song);

    /**
     * Adds the listener once.
     */
    static void register(SongChangeListener listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
