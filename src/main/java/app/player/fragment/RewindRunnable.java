/*
 * Runnable that sends the REWIND command to the fragment's player each time it runs and logs any
 * failure; the fragment's player must already be set.
 */
package app.player.fragment;

import app.util.Logger;

public class RewindRunnable implements Runnable
{
    public final FragmentPlayerRewindBase fragment;

    public RewindRunnable(FragmentPlayerRewindBase f)
    {
        super();
        this.fragment = f;
    }

    @Override
    public void run()
    {
        try
        {
            fragment.player.sendCommand("REWIND");
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerRewindBase", e);
        }
    }
}
