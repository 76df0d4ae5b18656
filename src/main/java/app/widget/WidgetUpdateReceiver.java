package app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;
import app.music.model.items.SongInfo;
import app.core.player.actions.ActionUtils;
import app.player.state.PlayerState;

/**
 * Keeps the shared WidgetBase state in step with player broadcasts. Failures are logged, never
 * thrown out of onReceive.
 */
public class WidgetUpdateReceiver extends BroadcastReceiver
{
	public final WidgetBase widget;
	
	public WidgetUpdateReceiver(WidgetBase widget)
	{
		this.widget = widget;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			String action = ActionUtils.parseAction(intent.getAction());

			if(action == null)
				return;

			boolean updateWidgets = true;

			if(action.equals("broadcasting.SERVICE_STATE"))
			{
				WidgetBase.playerState = (PlayerState)intent.getSerializableExtra("KEY_SERVICE_STATE");
			}
			else if(action.equals("broadcasting.TRACK_INFO"))
			{
				// The old track's art is dropped and the widgets redraw at once; updateCover shows
				// the empty cover and starts the new track's art load, which redraws again.
				WidgetBase.albumArt = null;

				SongInfo track = (SongInfo)intent.getParcelableExtra("KEY_TRACK_INFO");

				if(track != null)
				{
					// Keeps a clone rather than the received object.
					WidgetBase.currentTrack = track.clone();
				}
			}
			else if(!action.equals("broadcasting.INVALIDATE_WIDGET"))
			{
				updateWidgets = false;
			}

			if(updateWidgets)
				this.widget.updateAll(context);
		}
		catch(Exception e)
		{
			Logger.logError(WidgetBase.TAG, e);
		}
	}
}
