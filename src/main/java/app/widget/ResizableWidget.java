/*
 * Base for home-screen widgets whose layout adapts to their size. Where the platform supports it,
 * each update first reads the widget's minimum width and height from its options. It hands them to
 * onSizeChanged, which subclasses implement to record a WidgetSize in the shared sizes map.
 * updateContent then sets the play, shuffle and repeat button images from player state and
 * settings, and hides shuffle and repeat on compact sizes.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import app.util.Logger;
import app.util.settings.Settings;
import app.player.state.PlayerState;

import com.syterel.compactcassetteplayer.mod.R;

public abstract class ResizableWidget extends SizeAwareWidget
{
    public static String TAG = "WidgetResizebleBase";

    /**
     * Keyed by widget id and static, so every instance of every subclass reads and writes the same
     * map.
     */
    public static SparseArray<WidgetSize> sizes = new SparseArray<>();
    
	public ResizableWidget()
	{
	}

    @Override
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		try
		{
			// Size options exist only from API 16; older devices skip sizing and keep whatever
			// sizes holds, which defaults to Normal.
			if(Build.VERSION.SDK_INT >= 16)
			{
				Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

				int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
				int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

				onSizeChanged(appWidgetId, minWidth, minHeight);
			}
			
			super.updateWidget(context, appWidgetManager, appWidgetId);
		}
		catch(Exception e)
		{
			Logger.logError(TAG, e);
		}
	}
	
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	{
		try
		{
			// A resize reruns the full update for this one widget, so the new dimensions are read
			// and applied.
			onUpdate(context, appWidgetManager, new int[] { appWidgetId });
		}
		catch(Exception e)
		{
			Logger.logError(TAG, e);
		}

		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

    @Override
	public void updateContent(Context context, RemoteViews widgetView, int appWidgetId)
	{
		try
		{
			// Playing and Waiting both show the stop image, so the button reads as stop while a
			// track is pending.
			widgetView.setInt(
					R.id.wgt_play,
					"setBackgroundResource",
					((playerState == PlayerState.Playing) || (playerState == PlayerState.Waiting)) ? stopButtonRes : playButtonRes);
			widgetView.setInt(
					R.id.wgt_shuffle,
					"setBackgroundResource",
					Settings.isShuffle() ? shuffleOnRes : shuffleOffRes);
			widgetView.setInt(
					R.id.wgt_repeat,
					"setBackgroundResource",
					Settings.isRepeat() ? repeatOnRes : repeatOffRes);
		}
		catch(Exception e)
		{
			Logger.logError(SizeAwareWidget.TAG, e);
		}
		
		// A separate try block, so a failure setting the button images does not skip the
		// visibility update.
		try
		{
			// Widgets with no recorded size count as Normal; Narrow and any size declared before
			// it count as compact.
			boolean isCompactWidget = sizes.get(appWidgetId, WidgetSize.Normal).ordinal() <= WidgetSize.Narrow.ordinal();

			widgetView.setViewVisibility(R.id.wgt_shuffle, (!isCompactWidget ? View.VISIBLE : View.GONE));
			widgetView.setViewVisibility(R.id.wgt_repeat, (!isCompactWidget ? View.VISIBLE : View.GONE));
		}
		catch(Exception e)
		{
			Logger.logError(TAG, e);
		}
	}

	public abstract void onSizeChanged(int appWidgetId, int width, int height);
}
