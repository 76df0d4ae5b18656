package app.player.fragment;

import app.util.Logger;

/**
 * Runs the player page's position request every second while the page is resumed and shown.
 */
public class PositionPollTask implements Runnable
{
    public static final int INTERVAL = 1000;

    public final PlayerFragment fragment;

    public PositionPollTask(PlayerFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try
        {
            if (fragment.getUserVisibleHint())
                fragment.requestPosition();
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayer", e);
        }

        fragment.handler.postDelayed(this, INTERVAL);
    }
}
