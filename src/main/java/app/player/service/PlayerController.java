/*
 * Sends commands to the player service as intents aimed at serviceClass. Each public method reads
 * the context from the weak reference, builds an intent, and returns without doing anything if the
 * context is gone. It then gives the intent a full action name through setIntentAction, adds
 * extras under string keys, and passes it to sendIntent. sendIntent can still drop or queue the
 * command depending on API support, storage permission, background restriction and whether the
 * service is running. An intent queued in pendingIntents is only delivered when a later command
 * starts the service.
 */
package app.player.service;

import android.content.Context;
import android.content.Intent;

import app.support.AppUtils;
import app.music.model.items.SongInfo;

/*
 * Sends command intents to the associated player service.
 */

public
class
PlayerController
	extends BasePlayerController
{
 public
	void
	playTrack
	(
		SongInfo song
	)
	{
		// A null song throws a NullPointerException here, because its fields are read before any
		// context check.
		chooseTrack( song.orderId, song.musicId );
	}

 public
	PlayerController
	(
		final Context context,
		final Class<?> serviceClass
	)
	{
		// Only a weak reference to the context is kept, so once the context has been collected
		// every command below becomes a no-op.
		super( context, serviceClass );
	}

 public
	void
	setVolume
	(
		float volume
	)
	{
		Context context = getContext();
		// When getContext yields null, the volume change is dropped without an error and nothing
		// is queued.
		if( context != null )
		{
			final Intent volumeIntent = new Intent( context, serviceClass );
			setIntentAction( volumeIntent, "SET_VOLUME" );
			volumeIntent.putExtra( "KEY_VOLUME", volume );
			// If the service is stopped, sendIntent decides from the end of the action name
			// whether to start the service, queue the intent or drop it. A name ending in none of
			// the checked suffixes starts the service.
			sendIntent( context, volumeIntent );
		}
	}

 public
	void
	seekTo
	(
		int position
	)
	{
		Context context = getContext();
		if( context != null )
		{
			final Intent seek = new Intent( context, serviceClass );
			setIntentAction( seek, "SEEK_TO" );
			seek.putExtra( "KEY_TRACK_POSITION" , position );
			sendIntent( context, seek );
		}
	}

 public
	void
	chooseTrack
	(
		int order,
		long musicID
	)
	{
		// This reads contextRef the same way getContext does, so both paths behave the same after
		// the context is collected.
		final Context context = AppUtils.deref( contextRef );
		if( context != null )
		{
			final Intent chooseTrack = new Intent( context, serviceClass );
			setIntentAction( chooseTrack, "CHOOSE_TRACK" );
			chooseTrack.putExtra( "KEY_TRACK_ORDER_ID", order );
			chooseTrack.putExtra( "KEY_TRACK_MUSIC_ID", musicID );
			sendIntent( context, chooseTrack );
		}
	}


 /**
  * Any action string is accepted. If the service is not running, a full name ending in GET_STATE
  * or PAUSE_BECOMING_NOISY is dropped, one ending in PLAYLIST_LOADED waits in pendingIntents, and
  * any other starts the service.
  */
 public
	void
	sendCommand
	(
		String command
	)
	{
		Context context = AppUtils.deref( contextRef );
		if( context != null )
		{
			final Intent intent = new Intent( context, serviceClass );
			setIntentAction( intent, command );
			sendIntent( context, intent );
		}
	}

 public
	void
	sendCommandQuietly
	(
		String		command,
		final boolean	suppressNotification
	)
	{
		final Context context = AppUtils.deref( contextRef );

		if( context != null )
		{
			final Intent intent = new Intent( context, serviceClass );
			// The extra is set before the action. Both are only read when the service receives the
			// intent, so their order does not matter.
			intent.putExtra( "KEY_DO_NOT_NOTIFY", suppressNotification );
			setIntentAction( intent, command );
			sendIntent( context, intent );
		}
	}

 public
	void
	setContinuous
	(
		boolean state
	)
	{
		final Context context = AppUtils.deref( contextRef );
		if( context != null )
		{
			final Intent changeContinous = new Intent( context, serviceClass );
			setIntentAction( changeContinous, "SET_CONTINUOUS" );
			changeContinous.putExtra( "KEY_CONTINUOUS", state );
			sendIntent( context, changeContinous );
		}
	}

 public
	void
	setShuffle
	(
		boolean state
	)
	{
		final Context context = AppUtils.deref( contextRef );
		if( context != null )
		{
			final Intent changeShuffling = new Intent( context, serviceClass );
			setIntentAction( changeShuffling, "SET_SHUFFLE" );
			changeShuffling.putExtra( "KEY_SHUFFLE", state );
			sendIntent( context, changeShuffling );
		}
	}

 public
	void
	setMuted
	(
		boolean state
	)
	{
		final Context context = AppUtils.deref( contextRef );
		if( context != null )
		{
			final Intent toggleMute = new Intent( context, serviceClass );
			setIntentAction( toggleMute, "SET_VOLUME_MUTE" );
			toggleMute.putExtra( "KEY_VOLUME_MUTE", state );
			sendIntent( context, toggleMute );
		}
	}

}
