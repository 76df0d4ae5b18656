/*
 * Runs the sleep timer: startTimer replaces any running java.util.Timer with one that, when due,
 * lowers or restores volume and pauses playback. Without gradual fade, a single SleepTask fires at
 * the full duration; with it, a VolumeFadeTask starts at the halfway point. Both end in
 * finishSleep, which either keeps playing and waits for a pause or stop through the registered
 * listeners, runs a short GradualFadeTask, or pauses at once. All tasks share the timer field.
 */
package app.support;

import app.music.util.MediaUtils;
import app.player.service.Playback;
import app.player.service.listeners.IPlayerStateListener;
import app.player.service.listeners.IUIChangeListener;
import app.player.service.listeners.PlayerStateListeners;
import app.player.service.listeners.UIChangeListeners;
import app.player.state.PlayerState;
import app.util.Logger;
import app.util.lifecycle.Disposable;
import app.util.settings.Settings;
import app.util.enums.SleepTimerOption;
import app.core.ActivityHolder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SleepTimer implements Disposable, IPlayerStateListener,IUIChangeListener
{
	public Timer timer;
	public float volume;

	/**
	 * Restores the stored volume and unregisters this listener once playback is paused or stopped.
	 */
	@Override
	public void onPlayerStateChanged(PlayerState newState)
	{
		try
		{
			if (newState==PlayerState.Paused||newState==PlayerState.Stopped)
			{
				setVolume(this.volume);
				ArrayList<IPlayerStateListener> playerListeners=PlayerStateListeners.listeners;
				if (playerListeners!=null)
					playerListeners.remove(this);
				ArrayList<IUIChangeListener> uiListeners=UIChangeListeners.listeners;
				if (uiListeners!=null)
					uiListeners.remove(this);
			}
		}
		catch (Exception ex)
		{
			Logger.logError("SleepTimer", ex);
		}
	}

	/**
	 * Pauses playback, restores the volume saved by finishSleep and drops this object from both
	 * listener lists.
	 */
	public void stopSleep()
	{
		try
		{
			pauseAndSetVolume(volume);
			ArrayList<IPlayerStateListener> playerListeners=PlayerStateListeners.listeners;
			if (playerListeners!=null)
				playerListeners.remove(this);
			ArrayList<IUIChangeListener> uiListeners=UIChangeListeners.listeners;
			if (uiListeners!=null)
				uiListeners.remove(this);
		}
		catch (Exception ex)
		{
			Logger.logError("SleepTimer", ex);
		}
	}

	public final void pauseAndSetVolume(float volume)
	{
		MediaUtils.announce("PAUSE");
		setVolume(volume);
	}

	public void startTimer(SleepTimerOption timerAmount)
	{
		try
		{
			// Cancelling first ensures that at most one timer from this object is running.
			cancelTimer();
			scheduleTimer(timerAmount);
		}
		catch (Exception ex)
		{
			Logger.logError("SleepTimer", ex);
		}
	}

	public final void registerListeners()
	{
		PlayerStateListeners.register(this);
		UIChangeListeners.register(this);
	}

	public final void setVolume(float volume)
	{
		Settings.setSleepTimer(SleepTimerOption.Disabled);
		ActivityHolder.setVolume(volume);
	}

	public final void scheduleTimer(SleepTimerOption timerAmount)
	{
		long timerValueInMilliSeconds=ActivityHolder.toTimerInMilliSeconds(timerAmount);
		// A non-positive duration schedules nothing, leaving timer null after the cancel above.
		if (timerValueInMilliSeconds>0)
		{
			timer=new Timer();
			if (Settings.isSleepGradualFadeEnabled())
			{
				final long halfTimerDuration=timerValueInMilliSeconds/2;
				// Example: 1,800,000 ms gives the first fade tick at 900,000 ms and one more every
				// 18,000 ms after it.
				final long delayBetweenVolumeChanges=halfTimerDuration/50;

				timer.schedule(new VolumeFadeTask(),halfTimerDuration,delayBetweenVolumeChanges);
			}
			else
			{
				timer.schedule(new SleepTask(),timerValueInMilliSeconds);
			}
		}
	}

	public final void cancelTimer()
	{
		if (timer!=null)
		{
			timer.cancel();
			timer=null;
		}
	}

	/**
	 * Lowers the volume towards half during the second half of the timer, then finishes the sleep.
	 */
	private class VolumeFadeTask extends SleepTask
	{

		public float startVolume;
		public float step;
		public int tick=0;

		@Override
		public void run()
		{
			try
			{
				// Ticks 1 to 49 each lower the volume and tick 50 ends the sleep, so the fade
				// spans about the second half of the timer.
				tick++;
				if (tick<50)
				{
					final float currentVolume=Settings.getVolume();
					if (tick==1)
					{
						startVolume=currentVolume;
						final float endVolume=startVolume/2.0f;
						// Step is a hundredth of the starting volume, e.g. 0.8 gives 0.4/50 =
						// 0.008 per tick.
						step=endVolume/50f;
					}

					final float volume=currentVolume-step;
					if (volume>=0)
						ActivityHolder.setVolume(volume);
				}
				else
				{
					// startVolume, not the faded level, is passed on so it can be restored after
					// the pause.
					finishSleep(startVolume,false);
				}
			}
			catch (Exception ex)
			{
				Logger.logError("SleepTimer",ex);
			}
		}

	}

	private class SleepTask extends TimerTask
	{

		@Override
		public void run()
		{
			try
			{
				float currentVolume=Settings.getVolume();
				finishSleep(currentVolume,false);
			}
			catch (Exception ex)
			{
				Logger.logError("SleepTimer",ex);
			}
		}

		public void finishSleep(float currentVolume,boolean didGradualFade)
		{
			// Cancelling stops the periodic fade task that may be calling this method, before
			// timer is reused below.
			cancelTimer();
			if (!didGradualFade) // After the finish fade, pause directly so the fade isn't started again
			{
				if (Settings.isSleepWithoutPauseEnabled()) // Keep playing; the volume is restored once playback is paused or stopped
				{
					if (Playback.state==PlayerState.Playing)
					{
						// Saved for onPlayerStateChanged, which restores it once playback is
						// paused or stopped.
						SleepTimer.this.volume=currentVolume;
						registerListeners();
						return;
					}
					setVolume(currentVolume);
					return;
				}
				if (Settings.isSleepFinishFadeEnabled()) // Short fade before pausing
				{
					timer=new Timer();
					// The first fade step comes after 100 ms, then one every 150 ms, so tick 21
					// falls at 3,100 ms.
					timer.schedule(new GradualFadeTask(currentVolume),100,150);
					return;
				}
			}
			pauseAndSetVolume(currentVolume);

		}
	}

	@Override
	public void dispose()
	{
		try
		{
			cancelTimer();
		}
		catch (Exception ex)
		{
			Logger.logError("SleepTimer",ex);
		}
	}

	/**
	 * A timer task that fades the volume out before pausing.
	 */
	private class GradualFadeTask extends SleepTask
	{
		public GradualFadeTask(float targetVolume)
		{
			this.targetVolume=targetVolume;
		}

		public float baseVolume;
		public float targetVolume;
		public int tick=0;

		@Override
		public void run()
		{
			try
			{
				tick++;
				if (tick>20) // Finish fade is 20 steps of 150 msec each
				{
					// didGradualFade=true makes finishSleep pause and restore targetVolume, the
					// level from before the finish fade.
					finishSleep(targetVolume,true);
				}
				else
				{
					if (tick==1)
						baseVolume=Settings.getVolume();

					// tick/20 runs 0.05, 0.10 up to 1.0 across the twenty steps, scaling the
					// volume read at tick 1.
					final float volume=baseVolume*AppUtils.lookupCurve(tick/20f);
					if (volume>=0)
						ActivityHolder.setVolume(volume);
				}
			}
			catch (Exception ex)
			{
				Logger.logError("SleepTimer",ex);
			}
		}
	}
}
