/*
 * Builds an alert that offers to rate the app, where only the Rate button is wired to a listener.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.syterel.compactcassetteplayer.mod.R;

import app.ui.dialogs.listeners.PositiveClickListener;

/**
 * Asks the user to rate the app: Rate calls positiveListener, Later only closes the dialog.
 */
public class RateUsDialog extends BaseDialog {
    public PositiveClickListener positiveListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the privacy dialog, this one never calls setCancelable(false), so back and
        // outside taps may also close it with no callback.
        return new AlertDialog.Builder(getActivity(), getTheme())
                .setTitle(R.string.rate_us_title)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us_rate, new ButtonClick(positiveListener))
                .setNegativeButton(R.string.rate_us_later, null)
                .create();
    }
}
