package app.ui.cassette;

import android.os.Handler;

import app.controls.dialogs.MessageDialog;

import com.syterel.compactcassetteplayer.Views.EQView;

import app.util.Logger;

/**
 * Dismiss listener for name dialog
 */
public class EqDismissListener implements MessageDialog.DismissListener {

    @Override
    public void onDismiss() {
        try {
            // Queue the refresh with a short delay
            new Handler().postDelayed(new ShowcaseRefreshTask(this), 250);
        } catch (Exception e) {
            Logger.logError(EQView.TAG, e);
        }
    }

    /**
     * Constructor
     *
     * @param view EQ view
     */
    public EqDismissListener(EQView view) {
    }
}
