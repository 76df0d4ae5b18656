/*
 * Opens external pages through ACTION_VIEW intents: a help page chosen by device language and an
 * app's store listing. Each returns true once an activity was started and false after logging a
 * failure.
 */
package app.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.Logger;
import app.util.services.WebLinkProvider;

import java.util.Locale;

public class WebLinker implements WebLinkProvider {

	public boolean openHelpDocument(Context context) {
		try {
			String pageUrl = "https://help.example/en";
			String langCode = Locale.getDefault().getLanguage().toLowerCase();

			// Only Russian and Ukrainian have their own page; every other language code keeps the
			// English default.
			switch (langCode) {
				case "ru":
					pageUrl = "https://help.example/ru";
					break;
				case "uk":
					pageUrl = "https://help.example/uk";
					break;
			}
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
			return true;
		} catch (Exception ex) {
			Logger.logError("WebLinker", ex);
		}
		return false;
	}

	public boolean openStorePage(Context context, String appPackage) {

		try {
			Uri uri = Uri.parse("market://details?id=" + appPackage);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(
					Intent.FLAG_ACTIVITY_NO_HISTORY |
							Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
							Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			// The inner catch covers only a missing market handler; a failure of the web fallback
			// reaches the outer catch and returns false.
			try {
				context.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				// Fall back to the web store page when no market app is installed
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
			}
			return true;
		} catch (Exception ex) {
			Logger.logError("WebLinker", ex);
		}
		return false;
	}

	@Override
	public void dispose() {

	}
}
