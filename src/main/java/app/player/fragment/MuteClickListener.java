package app.player.fragment;

import android.view.View;

import app.util.settings.Settings;

/**
 * Toggles from the stored mute setting, not the icon. Passing false marks it a user change, so it
 * is applied and saved.
 */
public class MuteClickListener implements View.OnClickListener
{ 	 
	public final FragmentPlayerBase2 fragment;
	
	public MuteClickListener(FragmentPlayerBase2 fragment) 
	{
		this.fragment = fragment;
	}
	 
	@Override
	public void onClick(View v)
	{
		FragmentPlayerBase2.applyMute(fragment, !Settings.isMuted(), false);
	}
}
