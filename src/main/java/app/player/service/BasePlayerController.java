package app.player.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import app.music.util.MediaUtils;
import app.core.player.actions.ActionUtils;
import app.core.player.actions.ServiceRunState;
import app.support.AppUtils;
import app.util.prefs.ApiSupport;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Communication layer.
 */

public
abstract
class
BasePlayerController
 implements PlayerServiceApi
{
	// intents waiting to be delivered to the player service
	public static LinkedList<Intent> pendingIntents = new LinkedList<>();

 /**
  * The count is taken once before the loop, so intents added while draining wait for the next
  * call. From API 26 the service is started with startForegroundService instead of startService.
  */
 public
	final
	void
	startPendingIntents
	(
		final Context context
	)
	{
		for( int i = 0, len = pendingIntents.size(); i < len; ++i )
		{
			final Intent intent = pendingIntents.pollFirst();
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
			{
				context.startForegroundService( intent );
			}
			else
			{
				context.startService( intent );
			}
		}
	}

 public
	Class<?>
		serviceClass;

 public
	void
	sendIntent
	(
		final Context context,
		final Intent intent
	)
	{
		if( !ApiSupport.isSupported() )
		{
			return;
		}
		// True when there is no context or the permission check does not return
		// PERMISSION_GRANTED. Because of ||, isBackgroundRestricted and getSystemService below
		// are never reached with a null context.
		final boolean noReadPermission = context == null
							||
							ContextCompat.checkSelfPermission
							(
								context, Manifest.permission.READ_EXTERNAL_STORAGE
							) != PackageManager.PERMISSION_GRANTED;
		// Intents refused here are dropped, not queued.
		if( noReadPermission || MediaUtils.isBackgroundRestricted( context ) )
		{
			return;
		}

		boolean isRunning = false;
		for(RunningServiceInfo info :(( ActivityManager )context.getSystemService( Context.ACTIVITY_SERVICE ))
			.getRunningServices( Integer.MAX_VALUE ))
		{
			if(serviceClass.getName().equals(info.service.getClassName()))
			{
				isRunning = true;
				//OK, the service is running
				break;
			}
		}

		// A running service always gets the intent. Otherwise GET_STATE and PAUSE_BECOMING_NOISY
		// are dropped, PLAYLIST_LOADED is queued until some later intent starts the service, and
		// any other action starts it. Actions are matched by suffix.
		if( !isRunning )
		{
			// the service is not running: the action decides whether to start it,
			// to keep the intent for a later start, or to drop it
			final String act = intent.getAction();
			ServiceRunState	flag =(act.endsWith( "GET_STATE" )
							||
							act.endsWith( "PAUSE_BECOMING_NOISY" ))
						   ?ServiceRunState.RuntimeEventual
						   :(act.endsWith( "PLAYLIST_LOADED" )
						     ?ServiceRunState.RuntimeAwaiting
						     :ServiceRunState.RuntimeRequiring);
			if(flag != ServiceRunState.RuntimeRequiring)
			{
				if( flag == ServiceRunState.RuntimeAwaiting )
				{
					pendingIntents.offerLast( intent );
				}

				return;
			}
		}


		// The intent is queued behind any waiting PLAYLIST_LOADED intents and the whole queue is
		// flushed, so earlier intents reach the service first.
		pendingIntents.offerLast( intent );
		startPendingIntents( context );
	}

 /**
  * Weak so the controller does not keep the context alive. Every sender dereferences it again and
  * skips the work when it is gone.
  */
 public
	 WeakReference<Context>
		contextRef;

 public
	BasePlayerController
	(
		final Context	context,
		final Class<?>	serviceClass
	)
	{
		contextRef = new WeakReference<>( context );
		this.serviceClass = serviceClass;
	}

 public
	Context
	getContext
	()
	{
		return AppUtils.deref( contextRef );
	}

 public
	void
	setIntentAction
	(
		final Intent intent,
		final String action
	)
	{
		intent.setAction( ActionUtils.fullAction( action ) );
	}

 @Override
 public
	void
	dispose
	()
	{
		// Only the context reference is dropped. serviceClass and the shared static queue are left
		// as they are.
		contextRef = null;
	}
}
