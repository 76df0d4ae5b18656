package app.tabs;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread and opens the privacy dialog on the UI thread.
 */
public class ShowPrivacyPolicyTask extends TimerTask {
    public final AppBaseActivity host;

    public ShowPrivacyPolicyTask(AppBaseActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppBaseActivity.openPrivacyDialog(host);
            }
        });
    }
}
