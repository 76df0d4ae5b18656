package app.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App state kept between runs (launch count, rate flag, pages, last track, list positions), read
 * from the app's default preferences. init must run first because prefs starts null.
 */
public class Prefs
{
	public static SharedPreferences prefs;

	public static long loadingCount;
	public static boolean loadingCountLoaded;
	public static boolean rated;
	public static boolean ratedLoaded;
	/**
	 * The last settings tab, read once from "PageSettings".
	 */
	public static int pageIndex;
	public static boolean pageRestored;

	public static void init(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * How many times the main screen was created.
	 */
	public static long getLoadingCount()
	{
		if (!loadingCountLoaded)
		{
			loadingCount = prefs.getLong("LoadingCount", 0);
			loadingCountLoaded = true;
		}
		return loadingCount;
	}

	public static long getLastTrackId()
	{
		return prefs.getLong("LastTrackId", -1);
	}

	public static void setLastTrackId(long id)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("LastTrackId", id);
		editor.apply();
	}

	public static void setLastTrackPath(String path)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("LastTrackPath", path);
		editor.apply();
	}

	public static void setLastPosition(int position)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("LastPosition", position);
		editor.apply();
	}
}
