/*
 * Hides the soft keyboard of the current activity, if one exists, after the service-code dialog
 * has closed. The listener argument is not used.
 */
package app.settings;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.core.ActivityHolder;

public class ShowcaseResumeTask implements Runnable {
    public ShowcaseResumeTask(ShowcaseDismissListener listener) {
    }

    @Override
    public void run() {
        ShowcaseActivity showcaseActivity = ActivityHolder.getCurrent();
        if (showcaseActivity != null) {
            showcaseActivity.hideKeyboard();
        }
    }
}
