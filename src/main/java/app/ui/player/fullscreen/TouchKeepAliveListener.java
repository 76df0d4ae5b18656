/*
 * Placed on both curtain panels by the controller; every touch restarts the 4000 ms hide timer.
 * Returning false leaves the event to the panel's own click handling.
 */
package app.ui.player.fullscreen;

import android.view.MotionEvent;
import android.view.View;

public class TouchKeepAliveListener implements View.OnTouchListener
{
	public final FragmentPlayerFullscreen.FullscreenController controller;
	public TouchKeepAliveListener (FragmentPlayerFullscreen.FullscreenController controller)
	{
		this.controller = controller; 
	}
		
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Reset the timeout
		controller.scheduleHide(FragmentPlayerFullscreen.FullscreenController.TIMEOUT);
		return false;
	}
}
