/*
 * Builds a two-button alert that asks for privacy consent. Each button wraps one of the two
 * listener fields in a ButtonClick, so both fields must be set before the dialog is created.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.syterel.compactcassetteplayer.mod.R;

import app.ui.dialogs.listeners.NegativeClickListener;
import app.ui.dialogs.listeners.PositiveClickListener;

/**
 * Asks the user to accept the privacy policy: Accept calls positiveListener, Decline
 * negativeListener. It cannot be cancelled without an answer.
 */
public class PrivacyPolicyDialog extends BaseDialog {
    public PositiveClickListener positiveListener;
    public NegativeClickListener negativeListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        // The listener values are passed when the dialog is built, so assigning the fields
        // afterwards does not change what the buttons call.
        return new AlertDialog.Builder(getActivity(), getTheme())
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_message)
                .setPositiveButton(R.string.privacy_policy_accept, new ButtonClick(positiveListener))
                .setNegativeButton(R.string.privacy_policy_decline, new ButtonClick(negativeListener))
                .create();
    }
}
