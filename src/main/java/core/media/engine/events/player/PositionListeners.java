package core.media.engine.events.player;

import java.util.ArrayList;

/**
 * The position listeners the player service's position reports go to.
 */
public class PositionListeners
{
    public static ArrayList<PositionListener> listeners = new ArrayList<>();

    /**
     * Adds the listener once.
     */
    public static void register(PositionListener listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
