/*
 * Posted when pinning is turned off: it hides the curtains through the fragment's controller. If
 * the controller is null by then, the resulting exception is caught and logged.
 */
package app.ui.player.fullscreen;

import app.util.Logger;

public class FullscreenHideTask implements Runnable
{
	public final FragmentPlayerFullscreen fragment;
	public FullscreenHideTask(FragmentPlayerFullscreen fragment)
	{
		this.fragment = fragment; 
	}
	
	@Override
	public void run()
	{
		try 
        {
            FragmentPlayerFullscreen.FullscreenController controller = FragmentPlayerFullscreen.getController(fragment);
            controller.animateVisibility(false);              
        }			
        catch (Exception ex) 
        {
        	Logger.logError("FragmentPlayerFullscreen", ex);
        }
	}
}
