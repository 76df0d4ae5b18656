/*
 * Supplies dialog style resources: getDialogTheme maps the color scheme saved in UserPrefs to a
 * matching dialog style, and getWideDialogTheme hands back whatever wide style UserPrefs holds.
 */
package app.support;

import app.prefs.UserPrefs;
import app.style.ColorScheme;
import app.util.services.DialogThemeProvider;

import com.syterel.compactcassetteplayer.mod.R;

public class DialogThemeResolver implements DialogThemeProvider
{

	public int getDialogTheme()
	{
		ColorScheme theme= UserPrefs.getTheme();
		// Any scheme without its own branch, including null, falls back to the beige-blue dialog
		// style.
		return theme==ColorScheme.BeigeBlue?R.style.BeigeBlueDialogTheme:
				theme==ColorScheme.GrayScarlet?R.style.GrayScarletDialogTheme:
						theme==ColorScheme.DarkOrange?R.style.DarkOrangeDialogTheme:
								theme==ColorScheme.CarbonNeon?R.style.CarbonNeonDialogTheme:
										theme==ColorScheme.CarbonUltraviolet?R.style.CarbonUVDialogTheme:R.style.BeigeBlueDialogTheme;
	}

	@Override
	public void dispose()
	{

	}

	public int getWideDialogTheme()
	{
		return UserPrefs.getWideDialogStyle();
	}
}
