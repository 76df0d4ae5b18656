/*
 * Drives the volume slider and mute button from the values in Settings. refreshVolume loads the
 * stored volume and mute flag into both controls without firing the slider listener. A user move
 * of the slider stores the linear 0..1 volume and sends an exponentially scaled value to the
 * PlayerController service. It also unmutes playback. Changes made by the user set volumeChanged,
 * which resetMusicBar turns into a notification to PageVolume instances. refreshVolume clears that
 * flag, and it runs on resume and on every position request.
 */
package app.player.fragment;

import android.widget.SeekBar;

import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.SeekBars.VerticalSeekBar;

import app.pages.PageVolume;
import app.support.AppUtils;
import app.music.util.MediaUtils;
import app.player.service.PlayerController;
import app.player.state.PlayerState;
import app.util.Logger;
import app.util.settings.Settings;

public abstract class FragmentPlayerVolumeBase extends FragmentPlayerMenuBase implements SeekBar.OnSeekBarChangeListener
{
 	/**
 	 * Set by user mute or volume changes and cleared by refreshVolume.
 	 */
 	public boolean volumeChanged = false;
	
 	public VerticalSeekBar volumeSlider;
	public CustomImageButton muteButton;
	
 	
	/**
	 * Reloads slider and mute icon from Settings each time the fragment resumes.
	 */
	@Override
	public void onResume()
	{		
		super.onResume();

		try 
		{
			refreshVolume();
		}
		catch(Exception ex) 
		{	
			Logger.logError("FragmentPlayerBase", ex);
		}
	}
	@Override
	public void requestPosition()
	{
		try 
		{			
			// Position is advanced and requested only while playing.
			if (playerState == PlayerState.Playing)
			{		
				if (musicBar != null)
						musicBar.advance();
				
				player.sendCommand("GET_POSITION");
			}
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerBase", ex);
		}
		
		try 
		{			
			// Runs in every state; besides syncing the controls it resets volumeChanged.
			refreshVolume();						
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerBase", ex);
		}
	}
	@Override
	public void resetMusicBar()
	{
		try 
		{
			if (musicBar != null)
				musicBar.reset();
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerBase", ex);
		}
		
		try 
		{
			if (volumeChanged)
				MediaUtils.notifyInstances(PageVolume.class, false);
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerBase", ex);
		}	 
	}
	
	/**
	 * Static entry point used by MuteClickListener.
	 */
	public static void applyMute(FragmentPlayerVolumeBase fragment, boolean mute, boolean fromPreferences)
	{
		fragment.updateMuteState(mute, fromPreferences);  
	}
	
	@Override
	public void bindViews()
	{
		super.bindViews();
		
		try
		{
			volumeSlider = (VerticalSeekBar)rootView.findViewById(R.id.seekbar_volume);
			muteButton = (CustomImageButton)rootView.findViewById(R.id.btn_mute);
			
			// The mute button may be absent from the layout, so it is wired only when found.
			if (muteButton != null)
				muteButton.setOnClickListener(new MuteClickListener(FragmentPlayerVolumeBase.this));
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerBase", ex);
		}
	}
	
	public final void refreshVolume()
	{
		try 
		{
			volumeChanged = false;
			
			if (volumeSlider != null)
			{
				// Detaching the listener first keeps this programmatic change from reaching
				// onProgressChanged, which would write Settings and unmute. Example: volume 0.5
				// with max 100 sets progress 50.
				volumeSlider.setOnSeekBarChangeListener(null);
				volumeSlider.setProgress((int)(Settings.getVolume() * volumeSlider.getMax()));
				volumeSlider.setOnSeekBarChangeListener(FragmentPlayerVolumeBase.this);
			}
			
			// Passing true only refreshes visuals; nothing is written back to Settings or the
			// player.
			updateMuteState(Settings.isMuted(), true);
		}
		catch(Exception ex) 
		{
			Logger.logError("FragmentPlayerBase", ex);
		}
	}
	public final void updateMuteState(boolean mute, boolean fromPreferences)
	{
		try 
		{
			// Only user-driven changes reach the player service and Settings and mark
			// volumeChanged.
			if (!fromPreferences)
			{
				PlayerController player = AppUtils.getService(PlayerController.class);   				
				if (player != null)
					player.setMuted(mute);
				
				Settings.setMuted(mute);
	 			volumeChanged = true;
			}
			
			if (volumeSlider != null)
			{
				volumeSlider.setMimicEnabled(!mute);
				volumeSlider.invalidate();
			}			
			
			if (muteButton != null)
			{
				// The icon follows Settings rather than the argument; on both paths these agree by
				// this point.
				muteButton.setImageDrawable(MediaUtils.getThemeDrawable(getActivity().getTheme(), !Settings.isMuted() ? R.attr.attrIconLevelOn : R.attr.attrIconLevelOff));
			}
		}
		catch(Exception ex) 
		{
			Logger.logError("FragmentPlayerBase", ex);
		}
	}	

	 @Override
	 public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser)
	 {
		 try 
		 {
			 int seekBarId = seekBar.getId();	
	         switch (seekBarId) 
	         {
	             case R.id.seekbar_volume:
	            	 // Example: progress 30 of max 100 gives 0.3, which is stored as is, while the
	            	 // player receives the exponentially scaled value.
	            	 float volume = (float)seekProgress / seekBar.getMax();
	            	 
	            	 float softScale = MediaUtils.exponentialScale(volume);
	 				 
	            	 PlayerController player = AppUtils.getService(PlayerController.class);   				
					 if (player != null)
						 player.setVolume(softScale);
					
					 Settings.setVolume(volume);
					 // Any slider movement unmutes.
					 updateMuteState(false, false);
		 			 volumeChanged = true;
	                 break;	                     
	             
	             default:
	             	break;
	         }
		 }
		 catch(Exception ex) 
		{
			Logger.logError("FragmentPlayerBase", ex);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
