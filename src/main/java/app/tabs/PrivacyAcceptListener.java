/*
 * Handles the Accept button of the privacy-policy dialog. It sets ApiSupport's in-memory accepted
 * and answered flags, persists "PrivacyPolicyAccepted" as true, then continues startup through
 * proceedAfterStoragePermission on the host. Errors are logged under the AppBaseActivity tag.
 */
package app.tabs;

import android.content.SharedPreferences;
import android.view.View;

import app.ui.dialogs.listeners.PositiveClickListener;
import app.util.Logger;
import app.util.prefs.ApiSupport;

public class PrivacyAcceptListener implements PositiveClickListener {
    public final AppBaseActivity host;

    public PrivacyAcceptListener(AppBaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        try {
            // The static flags are set before the background apply(), so reads in this process see
            // the answer at once.
            ApiSupport.privacyAccepted = true;
            ApiSupport.privacyAnswered = true;
            SharedPreferences.Editor editor = ApiSupport.prefs.edit();
            editor.putBoolean("PrivacyPolicyAccepted", true);
            editor.apply();
            AppBaseActivity.proceedAfterStoragePermission(this.host);
        } catch (Exception ex) {
            Logger.logError("AppBaseActivity", ex);
        }
    }
}
