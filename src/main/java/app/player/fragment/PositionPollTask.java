package app.player.fragment;

import app.player.state.PlayerState;
import app.util.Logger;

/**
 * Runs the player page's position request every second while the page is resumed. While the tape
 * winds, the service sends no positions, so the music bar winds on by itself.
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
            fragment.requestPosition();

            if (fragment.playerState == PlayerState.Rewinding && fragment.musicBar != null)
                fragment.musicBar.advance();
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayer", e);
        }

        fragment.handler.postDelayed(this, INTERVAL);
    }
}
