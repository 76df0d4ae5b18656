package app.util.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.util.covers.AlbumCoverStyle;
import app.util.enums.SleepTimerOption;

/**
 * Player, playback, notification and window settings, read from the app's default preferences.
 * Values some pages write themselves are cached in static fields with a matching Loaded flag. init
 * must run first because prefs starts null.
 */
public class Settings
{
	public static SharedPreferences prefs;

	/**
	 * Set while the app is shutting down.
	 */
	public static boolean _exiting;

	/**
	 * The theme style resource, -1 until UserPrefs.getTheme or a theme change sets it.
	 */
	public static int themeStyle = -1;

	public static float volume;
	public static boolean volumeLoaded;
	public static boolean volumeBoost;
	public static boolean volumeBoostLoaded;
	public static boolean volumeBoostChanged;
	public static boolean equalizerEnabled;
	public static boolean equalizerLoaded;
	public static boolean eqChanged;
	public static boolean autoPause;
	public static boolean autoPauseLoaded;
	public static boolean autoPlay;
	public static boolean autoPlayLoaded;

	/**
	 * True for the first run of a newly installed version; see isNewVersion.
	 */
	public static boolean newVersion;
	public static boolean newVersionLoaded;

	public static void init(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static float getVolume()
	{
		if (!volumeLoaded)
		{
			volume = prefs.getFloat("Volume", 1.0f);
			volumeLoaded = true;
		}
		return volume;
	}

	public static void setVolume(float newVolume)
	{
		volume = newVolume;
		volumeLoaded = true;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("Volume", volume);
		editor.apply();
	}

	/**
	 * Loads the volume values before the boost changes the stream volume.
	 */
	public static void prepareVolume()
	{
		getVolume();
		isVolumeBoost();
	}

	public static boolean isVolumeBoost()
	{
		if (!volumeBoostLoaded)
		{
			volumeBoost = prefs.getBoolean("VolumeBoost", false);
			volumeBoostLoaded = true;
		}
		return volumeBoost;
	}

	public static boolean isMuted()
	{
		return prefs.getBoolean("Muted", false);
	}

	public static void setMuted(boolean muted)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("Muted", muted);
		editor.apply();
	}

	/**
	 * True while nothing can be heard: muted, or the volume at 0.
	 */
	public static boolean isSilenced()
	{
		return isMuted() || getVolume() == 0;
	}

	public static boolean isEqualizerEnabled()
	{
		if (!equalizerLoaded)
		{
			equalizerEnabled = prefs.getBoolean("UseEQ", false);
			equalizerLoaded = true;
		}
		return equalizerEnabled;
	}

	public static boolean isBassBoostEnabled()
	{
		return prefs.getBoolean("BassBoost", false);
	}

	public static void setBassBoostEnabled(boolean enabled)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("BassBoost", enabled);
		editor.apply();
	}

	public static boolean isShuffle()
	{
		return prefs.getBoolean("Shuffle", false);
	}

	public static void setShuffle(boolean shuffle)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("Shuffle", shuffle);
		editor.apply();
	}

	public static boolean isRepeat()
	{
		return prefs.getBoolean("Repeat", false);
	}

	public static void setRepeat(boolean repeat)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("Repeat", repeat);
		editor.apply();
	}

	/**
	 * Whether song covers are loaded and shown (player, playlist, widgets, notification).
	 */
	public static boolean isShowCovers()
	{
		return prefs.getBoolean("ShowCovers", true);
	}

	public static AlbumCoverStyle getAlbumCoverStyle()
	{
		int style = prefs.getInt("AlbumCoverStyle", AlbumCoverStyle.AlbumCovers.ordinal());
		if (style < 0 || style >= AlbumCoverStyle.values().length) style = AlbumCoverStyle.AlbumCovers.ordinal();
		return AlbumCoverStyle.values()[style];
	}

	public static boolean isUseNotifications()
	{
		return prefs.getBoolean("UseNotifications", true);
	}

	public static void setUseNotifications(boolean use)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("UseNotifications", use);
		editor.apply();
	}

	public static boolean isNotificationControlsEnabled()
	{
		return prefs.getBoolean("NotificationControls", true);
	}

	public static void setNotificationControls(boolean enabled)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("NotificationControls", enabled);
		editor.apply();
	}

	public static SleepTimerOption getSleepTimerMode()
	{
		int option = prefs.getInt("SleepTimer", SleepTimerOption.Disabled.ordinal());
		if (option < 0 || option >= SleepTimerOption.values().length) option = SleepTimerOption.Disabled.ordinal();
		return SleepTimerOption.values()[option];
	}

	public static void setSleepTimer(SleepTimerOption option)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SleepTimer", option.ordinal());
		editor.apply();
	}

	/**
	 * Lowers the volume gradually over the second half of the sleep time.
	 */
	public static boolean isSleepGradualFadeEnabled()
	{
		return prefs.getBoolean("SleepGradualFade", false);
	}

	/**
	 * Keeps playing when the sleep time is up; the volume is restored on the next pause.
	 */
	public static boolean isSleepWithoutPauseEnabled()
	{
		return prefs.getBoolean("SleepWithoutPause", false);
	}

	/**
	 * Fades out shortly before the sleep timer pauses.
	 */
	public static boolean isSleepFinishFadeEnabled()
	{
		return prefs.getBoolean("SleepFinishFade", true);
	}

	public static int getThemeStyle()
	{
		return themeStyle;
	}

	public static void setThemeStyle(int style)
	{
		themeStyle = style;
	}

	/**
	 * Gradient backgrounds, or solid colors.
	 */
	public static boolean isGradientTheme()
	{
		return prefs.getBoolean("GradientTheme", true);
	}

	/**
	 * Full-screen window (no status bar).
	 */
	public static boolean isWindowOption()
	{
		return prefs.getBoolean("Fullscreen", false);
	}

	/**
	 * Lays the window out into the display cutout.
	 */
	public static boolean isCutoutEnabled()
	{
		return prefs.getBoolean("Cutout", false);
	}

	public static boolean isImmersiveMode()
	{
		return prefs.getBoolean("ImmersiveMode", false);
	}

	public static boolean isKeepScreenOn()
	{
		return prefs.getBoolean("KeepScreenOn", false);
	}

	/**
	 * The window's layout into the display cutout; a change rebuilds the activity.
	 */
	public static boolean isLayoutOption()
	{
		return isCutoutEnabled();
	}

	public static boolean isRenderOption()
	{
		return prefs.getBoolean("RenderOption", false);
	}

	/**
	 * The gradient or solid-colour style of the theme; a change rebuilds the activity in it.
	 */
	public static boolean isDisplayOption()
	{
		return isGradientTheme();
	}

	/**
	 * The style of the player's popup menu: the current theme.
	 */
	public static int getMenuStyle()
	{
		return themeStyle;
	}

	public static boolean isAutoPause()
	{
		if (!autoPauseLoaded)
		{
			autoPause = prefs.getBoolean("AutoPause", true);
			autoPauseLoaded = true;
		}
		return autoPause;
	}

	public static boolean isAutoPlay()
	{
		if (!autoPlayLoaded)
		{
			autoPlay = prefs.getBoolean("AutoPlay", false);
			autoPlayLoaded = true;
		}
		return autoPlay;
	}

	/**
	 * True during the first run of a newly installed or updated version: the stored version code
	 * differs from versionCode, which is then stored.
	 */
	public static boolean isNewVersion(int versionCode)
	{
		if (!newVersionLoaded)
		{
			newVersion = prefs.getInt("VersionCode", -1) != versionCode;
			newVersionLoaded = true;

			if (newVersion)
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("VersionCode", versionCode);
				editor.apply();
			}
		}
		return newVersion;
	}

	/**
	 * Whether the marks of the given playlist are hidden.
	 */
	public static boolean isPlaylistHidden(String playlistKey)
	{
		return prefs.getBoolean("PlaylistHidden" + playlistKey, false);
	}

	/**
	 * Removes every stored value of this class and drops the cached ones, so each reads its default.
	 */
	public static void resetToDefaults()
	{
		SharedPreferences.Editor editor = prefs.edit();
		String[] keys = { "Volume", "VolumeBoost", "Muted", "UseEQ", "BassBoost", "Shuffle", "Repeat",
				"ShowCovers", "AlbumCoverStyle", "UseNotifications", "NotificationControls", "SleepTimer",
				"SleepGradualFade", "SleepWithoutPause", "SleepFinishFade", "GradientTheme", "Fullscreen",
				"Cutout", "ImmersiveMode", "KeepScreenOn", "RenderOption",
				"AutoPause", "AutoPlay" };
		for (String key : keys)
			editor.remove(key);
		editor.apply();

		volumeLoaded = false;
		volumeBoostLoaded = false;
		equalizerLoaded = false;
		autoPauseLoaded = false;
		autoPlayLoaded = false;
	}
}
