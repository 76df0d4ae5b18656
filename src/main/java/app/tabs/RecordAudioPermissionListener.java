/*
 * Handles the Yes button of the record-audio rationale dialog. It asks the activity that
 * ActivityHolder reports as current, not the one passed in, for RECORD_AUDIO with code 54002. With
 * no current activity, the failure is logged.
 */
package app.tabs;

import android.view.View;

import app.core.ActivityHolder;
import app.ui.dialogs.listeners.PositiveClickListener;
import app.util.Logger;

public class RecordAudioPermissionListener implements PositiveClickListener {
    public RecordAudioPermissionListener(PermissionActivityBase activity) {
    }

    @Override
    public void onClick(View view) {
        try {
            ActivityHolder.getCurrent().checkRecordAudioPermission(true, 54002);
        } catch (Exception ex) {
            Logger.logError("PermissionActivityBase", ex);
        }
    }
}
