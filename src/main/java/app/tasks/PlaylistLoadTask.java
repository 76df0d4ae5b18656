/*
 * Reads the stored playlist from PlaylistDatabaseHelper on a background thread and hands it to a
 * TrackListView through onPlaylistLoaded. Both the context and the view are held as weak
 * references. A failure is carried back as a Result error and logged instead of delivered.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.support.AppUtils;
import app.ui.views.TrackListView;
import app.util.Logger;
import app.storage.db.PlaylistDatabaseHelper;
import app.music.model.lists.TrackList;
import app.media.result.Result;

import java.lang.ref.WeakReference;

public class PlaylistLoadTask extends AsyncTask<Void, Void, Result<TrackList>>
{
	public WeakReference<Context> contextRef;
	public WeakReference<TrackListView> callbackRef;
	
	@Override
	public Result<TrackList> doInBackground(Void... params)
	{
		try
		{
			Context context = AppUtils.deref(contextRef);
			
			// If the context has been collected, an empty TrackList is returned, so a view that is
			// still alive receives an empty playlist rather than nothing.
			if (context == null) return new Result<TrackList>(new TrackList());
			
			PlaylistDatabaseHelper helper = new PlaylistDatabaseHelper(context);
			
			TrackList tracks = helper.getTracks();
			
			return new Result<TrackList>(tracks);
		}
		catch (Exception excep)
		{
			return new Result<TrackList>(excep);
		}
	}
	
	@Override
	public void onPostExecute(Result<TrackList> result)
	{
		if (result.error != null)
		{
			// On error the view is not called, so it gets no onPlaylistLoaded callback for this
			// load.
			Logger.logError("PlaylistLoadTask", result.error);
		}
		else
		{
			TrackListView view = AppUtils.deref(callbackRef);
			
			if (view != null)
			{
				// Runs on the UI thread, so the view can update its widgets directly.
				view.onPlaylistLoaded(result.value);
			}
		}
	}
	
	public PlaylistLoadTask(Context context, TrackListView view)
	{
		this.contextRef = new WeakReference<Context>(context);
		this.callbackRef = new WeakReference<TrackListView>(view);
	}
}
