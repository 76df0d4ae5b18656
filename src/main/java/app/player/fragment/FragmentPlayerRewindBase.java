/*
 * Lets the rewind and forward keys either skip a track or scrub through it, depending on how long
 * they are held. Pressing a key records the direction, the time and the current player state. It
 * then pauses playback and posts the shared seek runnable after 250 ms. Releasing or cancelling
 * the touch removes that runnable. A release under 500 ms sends PREV or NEXT; a longer hold seeks
 * to the music bar's position. Either way, playback is then resumed or paused to match the saved
 * state. bindViews registers the keys and a playlist listener, and onDestroyView removes that
 * listener.
 */
package app.player.fragment;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer.mod.R;

import java.util.ArrayList;

import app.prefs.UserPrefs;
import app.support.AppUtils;
import app.player.state.PlayerState;
import app.core.ui.playlist.manager.PlaylistManager;
import app.ui.resources.base.ParentView;
import app.util.Logger;
import app.core.util.types.SeekDirection;

public abstract class FragmentPlayerRewindBase extends FragmentPlayerVolumeBase implements View.OnTouchListener
{	
	/**
	 * Created with the fragment, so posted runnables run on the looper of the thread that created
	 * it; it both schedules and cancels the seek runnable.
	 */
	public Handler handler = new Handler();
	/**
	 * Time of the latest key press; on release it is used to tell a tap from a hold.
	 */
	public long lastTouchTime;
	/**
	 * Player state captured on key press, used on release to choose between PLAY and PAUSE.
	 */
	public PlayerState savedPlayerState;
	
	/**
	 * One shared instance, so removeCallbacks on release cancels exactly the post made on press.
	 */
	public final Runnable seekRunnable = new RewindRunnable(this);
	
	/**
	 * Recording Paused means a key release that follows, without a new press, sends PAUSE rather
	 * than PLAY.
	 */
	public void pausePlayback()
	{
		try
		{
			savedPlayerState = PlayerState.Paused;
	    	player.sendCommand("PAUSE");	
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerRewindBase", ex);
		}
	}

	//########## Events
	@Override
	public void onDestroyView()
	{
		try
		{
			// Undoes the registration made in bindViews, so the destroyed view is no longer in the
			// music bar's listener list.
			if (musicBar != null)
			{				
	            ArrayList<PlaylistManager.PlaylistListener> listeners = musicBar.playlistListeners.listeners;
	            if (listeners != null)
	            	listeners.remove(this);
	        }            
		}
        catch (Exception ex)
		{
			Logger.logError("FragmentPlayerRewindBase", ex);
		}

		super.onDestroyView();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// With the rewind preference off, every touch returns false and the keys behave as plain
		// buttons.
		if (UserPrefs.isRewind())
		{
			int eventAction = event.getAction();
			switch (v.getId())
	        {
		    
	            case R.id.key_rwd:
	         	   // Without a current song there is nothing to skip or seek, so the touch is
	         	   // ignored.
	         	   if (currentSong == null)
	            	   return false;
	        	   
	        	   if (eventAction == MotionEvent.ACTION_DOWN)
	        	   {
	        		   seekDirection = SeekDirection.Backward;
	        		   
	        		   lastTouchTime = System.currentTimeMillis();
	        		   
	        		   // Saved before the pause below, since after it playerState would no longer
	        		   // show whether playback was running.
	        		   savedPlayerState = playerState;

	        		   player.sendCommandQuietly("PAUSE", true);
	         	        
	        		   int delay = 250;
	        		   // Example: pressed at t=1000 ms, the runnable is due at 1250 ms; a release
	        		   // at 1200 ms removes it before it ever runs.
	        		   handler.postDelayed(seekRunnable, delay);
	        		   
	        		   // In the fullscreen subclass this stops the curtain hide timer for the
	        		   // length of the hold.
	        		   refreshState();
	        	   }
	        	   else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL)
		       		{
		       			long currentTime = System.currentTimeMillis();       			
		    			long elapsed = currentTime - lastTouchTime;

		    			handler.removeCallbacks(seekRunnable);
		    				    			
		       			// Example: pressed at 1000 ms and released at 1300 ms gives 300 ms, which
		       			// sends PREV; a release at 1800 ms gives 800 ms and seeks instead.
		       			if (elapsed < 500)
		       			{
		       				player.sendCommand("PREV");
		       			}
		       			else
		       			{
		       				player.seekTo((int)musicBar.getPosition());	    
		       			}
		       			
		       			// Only a saved Playing state restarts playback; any other saved state ends
		       			// paused.
		       			if (savedPlayerState == PlayerState.Playing)
		       				player.sendCommand("PLAY");
		    			else
		    				player.sendCommand("PAUSE");
		       			
		       			updateUi();
		            }
				   {
					   // Runs for every event on the key, moves included, so the parent does not
					   // take over the gesture while the key is held.
					   ParentView parent = AppUtils.getComponent(ParentView.class);
					   if (parent == null)
					       return false;
				   
					   parent.requestDisallowInterceptTouchEvent(true);
				   }
	               // Returning false leaves the event to the button's own touch handling.
	               return false;    
	               
	              
		       		
	            // Same sequence as the rewind key, but the direction is Forward and a tap sends
	            // NEXT.
	            case R.id.key_fwd:
	         	   if (currentSong == null)
	            	   return false;
	         	   
		       		if (eventAction == MotionEvent.ACTION_DOWN)
		       		{
		       			seekDirection = SeekDirection.Forward;
		       			
		       			lastTouchTime = System.currentTimeMillis();       			

		       			savedPlayerState = playerState;
		       			
		       			player.sendCommandQuietly("PAUSE", true);
		       			
		       			int delay = 250;
		       			handler.postDelayed(seekRunnable, delay);
		       			
		       			refreshState();
		       		}
		       		else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL)		       		
		       		{
		       			long currentTime = System.currentTimeMillis();       			
		    			long elapsed = currentTime - lastTouchTime;
		    			
		    			handler.removeCallbacks(seekRunnable);
		       			
		       			if (elapsed < 500)
		       			{
		       				player.sendCommand("NEXT");
		       			}
		       			else
		       			{
		       				player.seekTo((int)musicBar.getPosition());	    
		       			}
		       			
		       			if (savedPlayerState == PlayerState.Playing)
		       				player.sendCommand("PLAY");
		    			else
		    				player.sendCommand("PAUSE");
		       			
		       			updateUi();
		            }
				   {
					   ParentView parent = AppUtils.getComponent(ParentView.class);
					   if (parent == null)
					       return false;

					   parent.requestDisallowInterceptTouchEvent(true);
				   }
		       		return false;
		       		
		            
		            default:
		            	return false;
	           }			
		}
		else
			return false;
	}
	
	@Override
	public void bindViews()
	{
		try 
		{
			super.bindViews();

			// Paired with the removal in onDestroyView.
			musicBar.playlistListeners.add(this);

			forwardButton.setOnTouchListener(this);
			rewindButton.setOnTouchListener(this);
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerRewindBase", ex);
		}
	}
}
