/*
 * When the service-code dialog closes, schedules a ShowcaseResumeTask 250 ms later on a Handler
 * tied to the calling thread's looper, and logs any failure to schedule it. The helper argument is
 * not kept.
 */
package app.settings;

import android.os.Handler;

import app.controls.dialogs.MessageDialog.DismissListener;
import app.util.Logger;

public class ShowcaseDismissListener implements DismissListener {
    public ShowcaseDismissListener(ServiceCodeDialogHelper helper) {
    }

    @Override
    public void onDismiss() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new ShowcaseResumeTask(this), 250L);
        } catch (Exception ex2) {
            Logger.logError(ServiceCodeDialogHelper.class.getSimpleName(), ex2);
        }
    }
}
