/*
 * On each click, flips the stored mute flag and applies it through the fragment as a user change.
 */
package app.player.fragment;

import android.view.View;

import app.util.settings.Settings;

public class MuteClickListener implements View.OnClickListener
{ 	 
	public final FragmentPlayerVolumeBase fragment;
	
	public MuteClickListener(FragmentPlayerVolumeBase fragment) 
	{
		this.fragment = fragment;
	}
	 
	@Override
	public void onClick(View v)
	{
		FragmentPlayerVolumeBase.applyMute(fragment, !Settings.isMuted(), false);
	}
}
