/*
 * Receives a loaded album-art bitmap, stores it in the static WidgetBase.albumArt shared by all
 * widgets, and redraws every instance of the owning provider, logging any failure.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.Logger;
import app.music.art.AlbumArtLoader;

public class ArtLoadCallback implements AlbumArtLoader.LoadListener
{
	public final WidgetBase widget;
	
	public ArtLoadCallback(WidgetBase widget)
	{
		this.widget = widget;
	}
	
	@Override
	public void onArtLoaded(Context context, int id, Bitmap art)
	{
		try
		{
			WidgetBase.albumArt = art;

			this.widget.updateAll(context);
		}
		catch(Exception e)
		{
			Logger.logError(WidgetBase.TAG, e);
		}
	}
}
