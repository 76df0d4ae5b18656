/*
 * Handles a tap in a color-scheme choice list by saving the chosen scheme's style resource to
 * Settings and, when a callback is given, applying that style to the callback view.
 */
package app.support;

import android.view.View;

import app.prefs.UserPrefs;
import app.style.ColorScheme;
import app.controls.dialogs.ChoiceAdapter;
import app.ui.dialog.ThemeSettingsView;
import app.util.Logger;
import app.util.base.Callback;
import app.util.settings.Settings;

public class ModeSelectListener implements ChoiceAdapter.ItemClickListener {
	public final Callback callback;

	public ModeSelectListener(DialogThemeResolver helper, Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(View view, int itemIndex) {
		try {
			// The item index is taken as a ColorScheme ordinal, so taps outside 0 to
			// values().length-1 are ignored.
			if (itemIndex >= 0 && itemIndex < ColorScheme.values().length) {
				int themeId = UserPrefs.themeStyleResource(ColorScheme.values()[itemIndex]);
				Settings.setThemeStyle(themeId);
				// Without a callback the style is still saved, just not applied on screen.
				if (callback == null) return;

				((ThemeSettingsView) callback).applyTheme(themeId);
			}
		} catch (Exception ex) {
			Logger.logError(ModeSelectListener.class.getSimpleName(), ex);
		}
	}
}
