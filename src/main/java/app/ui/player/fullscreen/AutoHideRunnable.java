/*
 * Timer task of the fullscreen controller; when it fires, it hides the curtains.
 */
package app.ui.player.fullscreen;

public class AutoHideRunnable implements Runnable
{
	public final FragmentPlayerFullscreen.FullscreenController controller;
	 public AutoHideRunnable (FragmentPlayerFullscreen.FullscreenController controller)
	{
		this.controller = controller; 
	}
	
	@Override
	public void run()
	{
		controller.animateVisibility(false);
	}
}
