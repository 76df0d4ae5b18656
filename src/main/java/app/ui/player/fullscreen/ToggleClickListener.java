/*
 * Set on the cassette view by the controller; each click animates the curtains to the opposite of
 * its visible flag.
 */
package app.ui.player.fullscreen;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener
{
	public final FragmentPlayerFullscreen.FullscreenController controller;
	public ToggleClickListener(FragmentPlayerFullscreen.FullscreenController controller, FragmentPlayerFullscreen fragment)
	{
		this.controller = controller; 
	}
	
	@Override
	public void onClick(View v)
	{
		controller.animateVisibility(!controller.visible);
	}	
}
