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
				PlayerState state = (PlayerState)intent.getSerializableExtra("KEY_SERVICE_STATE");

				WidgetBase.playerState = (PlayerState)intent.getSerializableExtra("KEY_SERVICE_STATE");
			}
			else if(action.equals("broadcasting.TRACK_INFO"))
			{
				// Track changes do not redraw here; the redraw comes from the album art load.
				updateWidgets = false;

				SongInfo track = (SongInfo)intent.getParcelableExtra("KEY_TRACK_INFO");

				if(track != null)
				{
					// Keeps a clone rather than the received object.
					WidgetBase.currentTrack = track.clone();

					this.widget.loadAlbumArt(context, WidgetBase.currentTrack);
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
