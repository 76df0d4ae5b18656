/*
 * Caches two values, the last cassette id and a CassetteSource state, in static fields backed by
 * the private "AutoSettings" SharedPreferences file. init must run before any getter or setter,
 * because each one dereferences prefs. A getter reads from storage only on its first call and then
 * serves the cached field. A setter replaces the cache, marks it loaded so the getter skips the
 * disk, and saves with apply, which commits in memory at once and writes to disk in the
 * background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.pages.cassettes.CassetteSource;

public class AutoPrefs
{
	public static final CassetteSource defaultPageCassettesState = CassetteSource.Standard;

	/**
	 * Lazy-load flags: false means the matching field has not yet been read from prefs; setters
	 * also set them, so a later get returns the set value without a read.
	 */
	public static boolean lastCassetteIdLoaded = false;
	public static boolean pageCassettesStateLoaded = false;
	
	public static int lastCassetteId;
	public static CassetteSource pageCassettesState;
	
	public static SharedPreferences prefs;
	
	public static int getLastCassetteId()
	{
		if (!lastCassetteIdLoaded)
		{
			// 0 is returned when no id has ever been saved.
			lastCassetteId = prefs.getInt("LastCassetteId", 0);
			lastCassetteIdLoaded = true;
		}
		
		return lastCassetteId;
	}
	
	public static void setLastCassetteId(int id)
	{
		lastCassetteId = id;
		lastCassetteIdLoaded = true;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("LastCassetteId", id);
		editor.apply();
	}
	
	public static CassetteSource getPageCassettesState()
	{
		if (!pageCassettesStateLoaded)
		{
			int ps = prefs.getInt("PageCassettesState", defaultPageCassettesState.ordinal());
			// The enum is stored by ordinal, so a stored number outside the current constants,
			// such as -1, falls back to Standard rather than throwing
			// ArrayIndexOutOfBoundsException.
			pageCassettesState = (ps < 0 || ps >= CassetteSource.values().length
					? defaultPageCassettesState : CassetteSource.values()[ps]);
			
			pageCassettesStateLoaded = true;
		}
		
		return pageCassettesState;
	}
	
	public static void init(Context context)
	{
		prefs = context.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
	}
	
	public static void setPageCassettesState(CassetteSource state)
	{
		pageCassettesState = state;
		pageCassettesStateLoaded = true;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PageCassettesState", pageCassettesState.ordinal());
		editor.apply();
	}
}
