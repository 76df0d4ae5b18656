/*
 * Handles the Decline button of the privacy-policy dialog. It records the refusal in ApiSupport's
 * flags and in the "PrivacyPolicyAccepted" preference, then finishes the host activity.
 */
package app.tabs;

import android.content.SharedPreferences;
import android.view.View;

import app.ui.dialogs.listeners.NegativeClickListener;
import app.util.Logger;
import app.util.prefs.ApiSupport;

public class PrivacyDeclineListener implements NegativeClickListener {
    public final AppBaseActivity host;

    public PrivacyDeclineListener(AppBaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        try {
            ApiSupport.privacyAccepted = false;
            ApiSupport.privacyAnswered = true;
            SharedPreferences.Editor editor = ApiSupport.prefs.edit();
            editor.putBoolean("PrivacyPolicyAccepted", false);
            editor.apply();
            // Runs after the write, so the refusal is stored even though the activity closes.
            // After this, answered is true and accepted is false.
            this.host.finish();
        } catch (Exception ex) {
            Logger.logError("AppBaseActivity", ex);
        }
    }
}
