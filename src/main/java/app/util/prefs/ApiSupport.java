package app.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Platform support and the user's agreements and purchases (privacy consent, "PurchasedProduct"
 * keys), read from the app's default preferences. init must run first because prefs starts null.
 */
public class ApiSupport
{
	public static SharedPreferences prefs;

	public static boolean privacyAccepted;
	/**
	 * True once the consent question was answered, either way, or the answer was read.
	 */
	public static boolean privacyAnswered;

	public static void init(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Whether this Android version can run the player service (the app's minimum API level).
	 */
	public static boolean isSupported()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isPrivacyAccepted()
	{
		if (!privacyAnswered && prefs.contains("PrivacyPolicyAccepted"))
		{
			privacyAccepted = prefs.getBoolean("PrivacyPolicyAccepted", false);
			privacyAnswered = true;
		}
		return privacyAccepted;
	}
}
