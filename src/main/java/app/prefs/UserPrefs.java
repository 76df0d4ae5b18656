/*
 * Holds user-facing display settings (theme, cassette order, VU meter skin, animation quality,
 * rewind, label text, backlight, full screen, pinned curtains) as lazily loaded static fields over
 * the private "UserSettings" SharedPreferences file. init must be called first, since every getter
 * and setter uses prefs. Each getter reads its key once, validates enum ordinals against the
 * enum's range, and caches the result behind a matching *Loaded flag. Setters update the cache,
 * set the flag and persist. Theme handling also maps a ColorScheme to style resources and back,
 * and seeds Settings' theme style on demand. Animation quality changes are pushed to registered
 * listeners.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.style.ColorScheme;
import app.style.DisplaySkin;
import app.style.LabelFormat;
import app.style.QualityLevel;
import app.style.ReplaceOrder;
import app.util.listeners.ListenerList;
import app.util.settings.Settings;

import helpers.StringBuilders;

import com.syterel.compactcassetteplayer.mod.R;

public class UserPrefs
{
	public static final ColorScheme defaultTheme = ColorScheme.BeigeBlue;
	public static final DisplaySkin defaultVuMeter = DisplaySkin.LedBoombox;
	public static final ReplaceOrder defaultCassetteOrder = ReplaceOrder.Randomly;
	public static final QualityLevel defaultAnimationQuality = QualityLevel.Mid;
	public static final LabelFormat defaultLabelWritings = LabelFormat.ArtistAndYear;
	
	/**
	 * Picks a theme style for a scheme, choosing the gradient or the solid-color variant according
	 * to Settings.isGradientTheme. A scheme matched by none of the branches, such as null, keeps
	 * the gradient BeigeBlueTheme even when solid colors are selected.
	 */
	public static int themeStyleResource(ColorScheme colorScheme)
	{
		int style = R.style.BeigeBlueTheme;
		
		if (Settings.isGradientTheme())
		{
			if (colorScheme == ColorScheme.BeigeBlue)
			{
				style = R.style.BeigeBlueTheme;
			}
			else if (colorScheme == ColorScheme.GrayScarlet)
			{
				style = R.style.GrayScarletTheme;
			}
			else if (colorScheme == ColorScheme.DarkOrange)
			{
				style = R.style.DarkOrangeTheme;
			}
			else if (colorScheme == ColorScheme.CarbonNeon)
			{
				style = R.style.CarbonNeonTheme;
			}
			else if (colorScheme == ColorScheme.CarbonUltraviolet)
			{
				style = R.style.CarbonUVTheme;
			}
		}
		else
		{
			if (colorScheme == ColorScheme.BeigeBlue)
			{
				style = R.style.BeigeBlueSolidColorTheme;
			}
			else if (colorScheme == ColorScheme.GrayScarlet)
			{
				style = R.style.GrayScarletSolidColorTheme;
			}
			else if (colorScheme == ColorScheme.DarkOrange)
			{
				style = R.style.DarkOrangeSolidColorTheme;
			}
			else if (colorScheme == ColorScheme.CarbonNeon)
			{
				style = R.style.CarbonNeonSolidColorTheme;
			}
			else if (colorScheme == ColorScheme.CarbonUltraviolet)
			{
				style = R.style.CarbonUVSolidColorTheme;
			}
		}

		return style;
	}
	
	/**
	 * Inverse lookup: any of the four style variants of a scheme (gradient, solid, dialog, wide
	 * dialog) maps back to that scheme. An id not in any group, for example 0, yields BeigeBlue.
	 */
	public static ColorScheme getThemeFromStyle(int style)
	{
		if (style == R.style.BeigeBlueTheme || style == R.style.BeigeBlueSolidColorTheme
				|| style == R.style.BeigeBlueDialogTheme || style == R.style.BeigeBlueWideDialogTheme)
		{
			return ColorScheme.BeigeBlue;
		}
		else if (style == R.style.GrayScarletTheme || style == R.style.GrayScarletSolidColorTheme
				|| style == R.style.GrayScarletDialogTheme || style == R.style.GrayScarletWideDialogTheme)
		{
			return ColorScheme.GrayScarlet;
		}
		else if (style == R.style.DarkOrangeTheme || style == R.style.DarkOrangeSolidColorTheme
				|| style == R.style.DarkOrangeDialogTheme || style == R.style.DarkOrangeWideDialogTheme)
		{
			return ColorScheme.DarkOrange;
		}
		else if (style == R.style.CarbonNeonTheme || style == R.style.CarbonNeonSolidColorTheme
				|| style == R.style.CarbonNeonDialogTheme || style == R.style.CarbonNeonWideDialogTheme)
		{
			return ColorScheme.CarbonNeon;
		}
		else if (style == R.style.CarbonUVTheme || style == R.style.CarbonUVSolidColorTheme
				|| style == R.style.CarbonUVDialogTheme || style == R.style.CarbonUVWideDialogTheme)
		{
			return ColorScheme.CarbonUltraviolet;
		}
		
		return ColorScheme.BeigeBlue;
	}
	
	/**
	 * Each flag guards the field of the same name below; until it is true the field holds its Java
	 * default (null or false), so the fields must be read through their getters.
	 */
	public static boolean themeLoaded = false;
	public static boolean cassetteOrderLoaded = false;
	public static boolean vuMeterLoaded = false;
	public static boolean animationQualityLoaded = false;
	public static boolean rewindLoaded = false;
	public static boolean rewindSoundLoaded = false;
	public static boolean labelWritingsLoaded = false;
	public static boolean cassetteBacklightLoaded = false;
	public static boolean fullScreenModeLoaded = false;
	public static boolean pinCurtainsLoaded = false;

	public static ColorScheme theme;
	public static ReplaceOrder cassetteOrder;
	public static DisplaySkin vuMeter;
	public static QualityLevel animationQuality;
	/**
	 * Created eagerly, so listeners can register before init or any settings load.
	 */
	public static AnimationListenerList animationListeners = new AnimationListenerList();
	public static boolean rewindEnabled;
	public static boolean rewindSoundEnabled;
	public static LabelFormat labelWritings;
	public static boolean cassetteBacklight;
	public static boolean fullScreenMode;
	public static boolean pinCurtains;

	public static SharedPreferences prefs;
	
	/**
	 * th only matters on the first load; afterwards the cached theme is returned. A stored ordinal
	 * such as -1, or one past the last ColorScheme constant, falls back to BeigeBlue.
	 */
	public static ColorScheme getTheme()
	{
		int th = defaultTheme.ordinal();
		
		if (!themeLoaded)
		{
			th = prefs.getInt("Theme", th);
			if (th < 0 || th >= ColorScheme.values().length) th = defaultTheme.ordinal();
			theme = ColorScheme.values()[th];
			themeLoaded = true;
		}
		
		// Runs on every call, not just the first: while Settings reports no style (-1), the style
		// for the current theme and gradient setting is stored, so the first getTheme call after
		// that reset restores one.
		if (Settings.getThemeStyle() == -1)
		{
			Settings.setThemeStyle(themeStyleResource(theme));
		}

		return theme;
	}
	
	/**
	 * Goes through getTheme, so this may also trigger the first theme load and seed Settings'
	 * theme style. An unmatched scheme gets the BeigeBlue wide dialog style.
	 */
	public static int getWideDialogStyle()
	{
		ColorScheme theme = getTheme();
		int style = R.style.BeigeBlueWideDialogTheme;
		
		if (theme == ColorScheme.BeigeBlue)
		{
			style = R.style.BeigeBlueWideDialogTheme;
		}
		else if (theme == ColorScheme.GrayScarlet)
		{
			style = R.style.GrayScarletWideDialogTheme;
		}
		else if (theme == ColorScheme.DarkOrange)
		{
			style = R.style.DarkOrangeWideDialogTheme;
		}
		else if (theme == ColorScheme.CarbonNeon)
		{
			style = R.style.CarbonNeonWideDialogTheme;
		}
		else if (theme == ColorScheme.CarbonUltraviolet)
		{
			style = R.style.CarbonUVWideDialogTheme;
		}
		
		return style;
	}

	public static void setCassetteOrder(ReplaceOrder newOrder)
	{
		cassetteOrder = newOrder;
		cassetteOrderLoaded = true;
		
		SharedPreferences.Editor editor = prefs.edit();
		// Stored by ordinal, so reordering ReplaceOrder constants changes what saved values mean.
		editor.putInt("CassetteOrder", cassetteOrder.ordinal());
		editor.apply();
	}
	
	public static ReplaceOrder getCassetteOrder() 
	{
		// Example: a stored value of 7 with fewer ReplaceOrder constants fails the range check and
		// yields Randomly.
		int co = defaultCassetteOrder.ordinal();
		
		if (!cassetteOrderLoaded)
		{
			co = prefs.getInt("CassetteOrder", co);
			if (co < 0 || co >= ReplaceOrder.values().length) co = defaultCassetteOrder.ordinal();
			cassetteOrder = ReplaceOrder.values()[co];
			cassetteOrderLoaded = true;
		}

		return cassetteOrder;
	}
	
	public static boolean isCassetteBacklight()
	{
		if (!cassetteBacklightLoaded)
		{
			// Backlight defaults to on when the key was never written; full screen and pinned
			// curtains default to off.
			cassetteBacklight = prefs.getBoolean("CassetteBacklight", true);
			cassetteBacklightLoaded = true;
		}
		return cassetteBacklight;
	}
	
	public static boolean isFullScreenMode()
	{
		if (!fullScreenModeLoaded)
		{
			fullScreenMode = prefs.getBoolean("FullScreenMode", false);
			fullScreenModeLoaded = true;
		}
		
		return fullScreenMode;
	}
	
	/**
	 * Same load-once pattern as getCassetteOrder; an out-of-range stored ordinal yields Mid.
	 */
	public static QualityLevel getAnimationQuality() 
	{
		int aq = defaultAnimationQuality.ordinal();
		
		if (!animationQualityLoaded)
		{
			aq = prefs.getInt("AnimationQuality", aq);
			if (aq < 0 || aq >= QualityLevel.values().length) aq = defaultAnimationQuality.ordinal();
			animationQuality = QualityLevel.values()[aq];
			animationQualityLoaded = true;
		}

		return animationQuality;
	}
	
	public static void setAnimationQuality(QualityLevel newQuality)
	{
		// Read from the field, not through getAnimationQuality, so if the value was never loaded
		// oldQuality is null and any new value counts as a change, notifying listeners even when
		// it equals the stored one.
		QualityLevel oldQuality = animationQuality;
		
		animationQuality = newQuality;
		animationQualityLoaded = true;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("AnimationQuality", animationQuality.ordinal());
		editor.apply();
		
		// Listeners run synchronously on the caller's thread, after the new value is cached and
		// queued for saving. A null listener list means no one is notified.
		if (!animationQuality.equals(oldQuality) && animationListeners.listeners != null)
		{
			for (AnimationQualityListener listener : animationListeners.listeners)
			{
				listener.onAnimationQualityChanged(animationQuality);
			}
		}
	}
	
	public static boolean isRewind()
	{
		if (!rewindLoaded)
		{
			// Rewind and its sound effect both default to enabled.
			rewindEnabled = prefs.getBoolean("Rewind", true);
			rewindLoaded = true;
		}
		return rewindEnabled;
	}
	
	public static boolean isRewindSoundFX()
	{
		if (!rewindSoundLoaded)
		{
			rewindSoundEnabled = prefs.getBoolean("RewindSoundFX", true);
			rewindSoundLoaded = true;
		}
		
		return rewindSoundEnabled;
	}
	
	public static boolean isPinCurtains()
	{
		if (!pinCurtainsLoaded)
		{
			pinCurtains = prefs.getBoolean("PinCurtains", false);
			pinCurtainsLoaded = true;
		}
		
		return pinCurtains;
	}
	
	public static LabelFormat getLabelWritings()
	{
		int lw = defaultLabelWritings.ordinal();
		
		if (!labelWritingsLoaded)
		{
			lw = prefs.getInt("LabelWritings", lw);
			if (lw < 0 || lw >= LabelFormat.values().length) lw = defaultLabelWritings.ordinal();
			labelWritings = LabelFormat.values()[lw];
			labelWritingsLoaded = true;
		}

		return labelWritings;
	}

	/**
	 * Named subclass that fixes the generic type of ListenerList; its listeners field is iterated
	 * by setAnimationQuality.
	 */
	@SuppressWarnings("serial")
	public static class AnimationListenerList extends ListenerList<AnimationQualityListener> { }
	
	/**
	 * Callback for setAnimationQuality; it receives only the new level and is called only when
	 * that level differs from the previously cached one.
	 */
	public static interface AnimationQualityListener
	{
		void onAnimationQualityChanged(QualityLevel newQuality);
	}
	
	/**
	 * Must be called before any getter or setter here; it does not reset the *Loaded flags, so
	 * values cached earlier stay in use.
	 */
	public static void init(Context context)
	{
		prefs = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
	}

	public static void setLabelWritings(LabelFormat labelFormat)
	{
		// Cache and flag are set before saving, so later reads return this value without touching
		// prefs.
		labelWritings = labelFormat;
		labelWritingsLoaded = true;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("LabelWritings", labelWritings.ordinal());
		editor.apply();
	}
	
	public static void setVuMeter(DisplaySkin displaySkin)
	{
		vuMeter = displaySkin;
		vuMeterLoaded = true;
		
		SharedPreferences.Editor editor = prefs.edit();
		// Saved under "ActiveVUMeter" as an ordinal; the setter also marks vuMeterLoaded so the
		// cached vuMeter field is treated as current.
		editor.putInt("ActiveVUMeter", vuMeter.ordinal());
		editor.apply();
	}
	
	public static void setPinCurtains(boolean select)
	{
		pinCurtains = select;
		pinCurtainsLoaded = true;
		
		// Saved through StringBuilders.putBoolean under the same "PinCurtains" key that
		// isPinCurtains reads.
		StringBuilders.putBoolean(prefs, "PinCurtains", pinCurtains);
	}
}
