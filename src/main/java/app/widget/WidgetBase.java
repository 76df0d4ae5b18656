/*
 * Shared base for the app's widget providers. Player state, current track and album art are kept
 * in static fields that every instance and receiver reads. onUpdate and updateAll both lead into
 * updateWidgets, which first registers a WidgetUpdateReceiver once per widget id and then asks the
 * subclass to redraw each id. updateAll looks up all ids of the provider class the subclass names,
 * so any code holding an instance can refresh every placed widget.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import app.util.Logger;
import app.music.model.items.SongInfo;
import app.music.art.AlbumArtLoader;
import app.music.art.ImageCache;
import app.player.state.PlayerState;

public abstract class WidgetBase extends AppWidgetProvider
{
    public static String TAG = "WidgetBase";

    public static PlayerState playerState = PlayerState.NotAssigned;
    public static SongInfo currentTrack = null;
	public static Bitmap albumArt = null;
	
	public WidgetBase()
	{
	}

	/**
	 * Starts an asynchronous load for the static currentTrack when the loader accepts it;
	 * ArtLoadCallback later stores the result and redraws all widgets.
	 */
	public void loadAlbumArt(Context context, SongInfo track)
	{
		try
		{
			if(AlbumArtLoader.canLoad(WidgetBase.currentTrack))
			{
				AlbumArtLoader artLoader = new AlbumArtLoader(context, WidgetBase.currentTrack);
				artLoader.listeners.add(new ArtLoadCallback(this));

				artLoader.execute();
			}
		}
		catch(Exception e)
		{
			Logger.logError(TAG, e);
		}
	}

	public void updateAll(Context context)
	{
		try
		{
			String packageName = context.getPackageName();
			// The subclass supplies its provider class, so the lookup finds only widgets of that
			// provider.
			String className = getProviderClass().getName();
			
			ComponentName thisWidget = new ComponentName(packageName, className);
			
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
			
			updateWidgets(context, manager, appWidgetIds);
		}
		catch(Exception e)
		{
			Logger.logError(TAG, e);
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		updateWidgets(context, appWidgetManager, appWidgetIds);
	}
	
	public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		try
		{
			// registerReceivers logs its own failures, so the per-widget updates still run.
			registerReceivers(context, appWidgetIds);
			
			for(int i = 0; i < appWidgetIds.length; ++i)
				updateWidget(context, appWidgetManager, appWidgetIds[i]);
		}
		catch(Exception e)
		{
			Logger.logError(TAG, e);
		}
	}

	public void registerReceivers(Context context, int[] appWidgetIds)
	{
		try
		{
			// ImageCache tracks registrations by id, so repeated updates do not add a second
			// receiver for the same widget.
			for (int appWidgetId : appWidgetIds) {
				if (!ImageCache.isRegistered(appWidgetId))
					ImageCache.register(context, appWidgetId, new WidgetUpdateReceiver(this));
			}
		}
		catch (Exception e) {
			Logger.logError(TAG, e);
		}
	}
	
	public int toColumnCount(int widthDp)
	{
		// Columns come in steps of 70 dp with a +30 offset: 39 gives 0, 40 gives 1, 110 gives 2.
		return (widthDp + 30) / 70;
	}
	
	public abstract void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId);
	public abstract Class<?> getProviderClass();
}
