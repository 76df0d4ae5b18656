/*
 * Handles the positive button of the rate-us dialog. It opens the app's store page by package name
 * through the LinkProvider service. Only if that succeeds does it mark the app as rated, both in
 * Prefs and in the "Rated" preference.
 */
package app.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.support.AppUtils;
import app.support.WebLinker;
import app.ui.dialogs.listeners.PositiveClickListener;
import app.util.Logger;
import app.util.prefs.Prefs;
import app.util.services.LinkProvider;

public class RateUsListener implements PositiveClickListener {
    public final Context context;

    public RateUsListener(AppBaseActivity activity, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        try {
            LinkProvider linkService = AppUtils.getService(LinkProvider.class);
            // With no LinkProvider registered, no page opens and the rated state is unchanged.
            if (linkService == null) {
                return;
            }
            // A false result leaves rated unset, so showRateUsDialog can offer the dialog again at
            // a later multiple of rateInterval.
            if (((WebLinker) linkService).openStorePage(this.context, this.context.getPackageName())) {
                Prefs.rated = true;
                Prefs.ratedLoaded = true;
                SharedPreferences.Editor editor = Prefs.prefs.edit();
                editor.putBoolean("Rated", true);
                editor.apply();
            }
        } catch (Exception ex) {
            Logger.logError("AppBaseActivity", ex);
        }
    }
}
